package calrira.function;

import calrira.errors.ConformanceException;
import calrira.expr.ChildrenExpression;
import calrira.expr.Enumeration2;
import calrira.expr.EnumerationState;
import calrira.expr.EnumeratingExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.BasicUnitExpression;
import calrira.expr.DimensionlessUnitExpression;
import calrira.expr.CalriraException;
import calrira.expr.ListExpression;
import calrira.expr.EvaluationConformanceException;
import calrira.expr.UnitExpression;
import calrira.numeric.Numeric;
import calrira.numeric.NumericException;
import calrira.units.UnitMath;
import calrira.units.Unit;

/**
 *  This is a basic superclass for the implementation of built-in functions
 *  which take a single numeric argument and return a single numeric
 *  result.
 *<p>
 *  SingleArgNumericFunction can optionally specify a "from" unit and a
 *  "to" unit.
 *<p>
 *  There are two basic types of functions supported by SingleArgNumericFunction.
 *  One takes a single object as its argument and returns a single number.
 *  The other is an "enumerating expression", that is, one that operates on
 *  list objects as its arguments and also returns a list that is numerically
 *  mapped onto the original list.
 *<p>
 *  The actual content of the computation is implemented by the compute
 *  method in the subclass.
 */

public abstract class SingleArgNumericFunction extends AbstractFunctionDefinition {

    private String fromUnitName;       // Source unit name, if any

    private String toUnitName;         // Destination unit, if any

    private Unit fromUnit;             // Resolved source unit

    private Unit toUnit;               // Resolved destination unit

    private boolean resolved;          // true if we've processed above


    /**
     *  @param fromUnitName    The name of the unit the argument is converted to before
     *      computing, or null if no conversion should be performed.
     *  @param toUnitName  The name of the unit the result is converted to,
     *      or null if no conversion should be performed.
     *  @param cacheable  Whether results may be cached; arguments are always evaluated.
     */
    public SingleArgNumericFunction(String fromUnitName, String toUnitName, boolean cacheable) {
        super(1, false);

        this.fromUnitName     = fromUnitName;
        this.toUnitName       = toUnitName;
        fromUnit              = null;
        toUnit                = null;

        this.resolved         = false;
    }

    public Expression applyImpl(Environment env, Expression args)
            throws CalriraException, NumericException {

        // Units are looked up by name once, the first time the function is used, and then kept.
        if (resolved == false) {
            resolveUnits(env);
        }

        Expression arg = args.getChild(0);
        // We're an enumerating function if we substitute ourselves for
        // lists and enumerating expressions.
        if (isEnumerating()) {
            if (arg instanceof ListExpression) {
                ListExpression listArg = (ListExpression) arg;
                int n = listArg.getChildCount();
                ChildrenExpression v = new EnumerationState(n);
                for (int i=0; i<n; i++) {
                    Expression argument = listArg.getChild(i);
                    v.appendChild(convertArgument(env, argument));
                }
                return v;
            } else if (arg instanceof EnumeratingExpression) {
                Enumeration2 e = null;
                ChildrenExpression v = new EnumerationState(0);
                try {
                    EnumeratingExpression enumer = (EnumeratingExpression)arg;
                    e = enumer.getEnumeration(env);
                    Expression argument;
                    while ((argument = e.getNext(env)) != null) {
                        v.appendChild(convertArgument(env, argument));
                    }
                    return v;
                } finally {
                    if (e != null)
                        e.dispose();
                }
            }
        }

        return convertArgument(env, arg);
    }


    /**
     *  A utility function that performs the main work of the conversion
     *  for a single argument (not an enumerating expression).
     *  @throws CalriraException In the event of a problem converting.
     */
    private Expression convertArgument(Environment env, Expression arg) 
            throws CalriraException, NumericException {

        if (!(arg instanceof UnitExpression) ) {
            throw new EvaluationException("SingleArgNumericFunction: " +
                "Bad argument: " + env.format(arg), arg);
        }

        UnitExpression argument = (UnitExpression) arg;

        Unit convertedArgUnit = argument.getUnit();

        // Dividing by fromUnit turns, say, a quantity in that unit into a pure scale factor, which
        // is dimensionless if it conforms.
        if (fromUnit != null) {
            convertedArgUnit = UnitMath.divide(convertedArgUnit,
                                                             fromUnit);
        }

        // If the converted argument isn't dimensionless, it can't be
        // computed; return this function unevaluated in symbolic mode.
        if (!UnitMath.isDimensionless(convertedArgUnit)) {

            // Outside symbolic mode a non-conforming argument is an error. In symbolic mode the
            // function itself is returned unevaluated.
            if (!env.getSymbolicMode()) {
                throw new EvaluationConformanceException("Not of type " + fromUnitName,
                new ConformanceException("Conformance Exception",
                                         convertedArgUnit.getDimensionList()),
                argument, env);
            } else {
                return this;
            }
        }

        // Only the scale is passed on, because the unit has already been checked to be
        // dimensionless.
        Numeric result = compute(env, convertedArgUnit.getScale());

        if (toUnit != null) {
            return BasicUnitExpression.construct(
                    UnitMath.scale(result, toUnit));
        } else {
            return DimensionlessUnitExpression.fromNumeric(result);
        }
    }

    /**
     *  This method ensures that we have references to the actual units that
     *  we work with, if we use them.
     */
    private void resolveUnits(Environment env) throws CalriraException {
        if ((fromUnitName != null) && (fromUnit == null)) {
            // The unit manager must define the unit by the first call. Otherwise every call fails,
            // since resolved is not set until both lookups succeed.
            fromUnit = env.getUnitManager().getUnit(fromUnitName);
            if (fromUnit == null)
                throw new EvaluationException("Can't find " + fromUnitName, null);
        }

        if ((toUnitName != null) && (toUnit == null)) {
            toUnit = env.getUnitManager().getUnit(toUnitName);
            if (toUnit == null)
                throw new EvaluationException("Can't find " + toUnitName, null);
        }

        resolved = true;
    }

    /**
     *  This is the important method for subclasses to implement.
     *  @param env  The Environment at the time of evaluaton
     *  @param argument  The argument to the function, possibly after conversion
     *  to the from-unit of this function.
     *  @throws CalriraException In the event of any problems.
     *  @return The result.
     */
    protected abstract Numeric compute(Environment env, Numeric argument)
            throws CalriraException, NumericException;

    /**
     *  Returns true if this is an enumerating function, that is, one which
     *  is mapped over the elements of a list or enumerating expression
     *  passed as its argument, returning a list of the results.
     */
    public boolean isEnumerating() { return false; }
}
