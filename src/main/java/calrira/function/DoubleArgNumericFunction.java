/*
 * Serves as the base for two-argument numeric functions. applyImpl requires both arguments to be
 * dimensionless unit values and hands their scales to the subclass's compute. Any other argument
 * is rejected with an EvaluationException naming the offending value.
 */
package calrira.function;

import calrira.numeric.Numeric;
import calrira.expr.EvaluationException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.UnitExpression;
import calrira.units.UnitMath;
import calrira.units.Unit;

public abstract class DoubleArgNumericFunction extends AbstractFunctionDefinition {

    public DoubleArgNumericFunction(boolean cacheable) {
        // The flag tells whether results may be cached; arguments are always evaluated.
        super(2, false);
    }

    /**
     * arg is the argument list; children 0 and 1 are the two values. The checks run in order: the
     * kind of each argument, then each argument's dimension, so the first failure found is the one
     * reported.
     */
    public Expression applyImpl(Environment env, Expression arg) throws CalriraException {
        Expression arg0 = arg.getChild(0);
        Expression arg1 = arg.getChild(1);

        if (!(arg0 instanceof UnitExpression))
            throw new EvaluationException("DoubleArgNumericFunction: Bad argument 1: " + env.format(arg0), arg0);

        if (!(arg1 instanceof UnitExpression))
            throw new EvaluationException("DoubleArgNumericFunction: Bad argument 2: " + env.format(arg1), arg1);

        Unit unit0 = ((UnitExpression) arg0).getUnit();
        Unit unit1 = ((UnitExpression) arg1).getUnit();

        if (!UnitMath.isDimensionless(unit0))
            throw new EvaluationException("First argument not dimensionless:", arg0);

        if (!UnitMath.isDimensionless(unit1))
            throw new EvaluationException("Second argument not dimensionless:", arg1);

        // Once both units are known to be dimensionless, each unit's scale stands as its plain
        // numeric value.
        return compute(env, unit0.getScale(), unit1.getScale());
    }

    /**
     * Receives the two plain numbers in argument order and builds the result.
     */
    protected abstract Expression compute(Environment env, Numeric val1, Numeric val2) throws CalriraException;
}
