package calrira.function;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.BasicUnitExpression;
import calrira.expr.DimensionlessUnitExpression;
import calrira.expr.CalriraException;
import calrira.expr.InvalidChildException;
import calrira.expr.UnitExpression;
import calrira.numeric.RealNumber;
import calrira.numeric.NumericException;
import calrira.units.UnitMath;
import calrira.units.Unit;

/**
 *  Implements a function that operates on doubles.  This class does
 *  very little but takes care of the unit conventions for the
 *  default from-units and to-units. 
 */

public abstract class DoubleFunction extends AbstractFunctionDefinition {


    /**  The name of the unit this function converts from, or null if no
         conversion should be performed.   */
    private String fromUnitName;

    /**  The name of the unit this function converts to, or null if no
         conversion should be performed.   */
    private String toUnitName;

    /**  The unit this function converts from, or null if no
         conversion should be performed.   */
    private Unit fromUnit;

    /**  The unit this function converts to, or null if no
         conversion should be performed.   */
    private Unit toUnit;

    /**
     *  Checked before resolving our names to units.
     */
    private boolean resolved;
    
    /**
     *  @param from  The name of the unit this function converts from, or null
     *  @param to    The name of the unit this function converts to, or null
     *  @param cacheable  Whether results may be cached; arguments are always evaluated.
     */
    public DoubleFunction(String from, String to, boolean cacheable) {
        super(1, false);
        fromUnitName = from;
        toUnitName = to;
        fromUnit = null;
        toUnit = null;
        resolved = false;
    }
    
    public Expression applyImpl(Environment env, Expression args)
                                throws CalriraException {
    
        Expression argument;

        // This runs until both names resolve. resolved is never set to true here, so the lookup
        // repeats on every call.
        if (!resolved) {
            resolveUnits(env);
        }
    
        try {
            argument = args.getChild(0);
        } catch (InvalidChildException ice) {
            throw new EvaluationException("Bad child", args);
        }

        if (!(argument instanceof UnitExpression) ) {
            throw new EvaluationException("DoubleFunction: " +
                "Bad argument: " + env.format(argument), argument);
        }

        Unit convertedArgUnit = ((UnitExpression) argument).getUnit();

        try {
            if (fromUnit != null) {
                convertedArgUnit = UnitMath.divide(convertedArgUnit, fromUnit);
            }

            if (!UnitMath.isDimensionless(convertedArgUnit)) {
                throw new EvaluationException("Not of type " + fromUnitName,
                                              argument);
            }

            // The computation happens in double precision, so exact rationals and big integers
            // lose precision here.
            double dval = convert(convertedArgUnit.getScale().doubleValue());

            if (toUnit != null) {
                return BasicUnitExpression.construct(
                    UnitMath.scale(new RealNumber(dval), toUnit));
            } else {
                // Without a to-unit, the result is a plain dimensionless number.
                return DimensionlessUnitExpression.fromNumeric(new RealNumber(dval));
            }
        } catch (NumericException ne) {
            throw new EvaluationException("DoubleFunction: numeric error:\n "
                                          + ne, argument);
        }
    }
    
    /**
     *  This method ensures that we have references to the actual units that
     *  we work with, if we use them.
     */
    private void resolveUnits(Environment env)
        throws CalriraException
    {
        if ((fromUnitName != null) && (fromUnit == null)) {
            fromUnit = env.getUnitManager().getUnit(fromUnitName);
            if (fromUnit == null)
                throw new EvaluationException("Can't find " + fromUnitName, null);
        }
        
        if ((toUnitName != null) && (toUnit == null)) {
            toUnit = env.getUnitManager().getUnit(toUnitName);
            if (toUnit == null)
                throw new EvaluationException("Can't find " + toUnitName, null);
        }
    }

    /**
     * Abstract method to perform the body of the conversion.
     *  @param val The value of the argument as a plain dimensionless
     *  number, after conversion to the default unit
     *  @return    The converted value.
     */

    protected abstract double convert(double val);
}
