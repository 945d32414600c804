/*
 * Computes e to the power of the argument by converting it to a Unit, passing it to UnitMath.exp
 * and wrapping the result as an expression.
 */
package calrira.function;

import calrira.expr.BasicUnitExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.units.UnitMath;

/**
 * exp[x]: e to the power of a dimensionless number.
 */
class ExponentialFunction extends OneArgFunction
{
	ExponentialFunction(MathFunctions owner, boolean cacheable)
	{
		super(cacheable);
	}

	protected Expression apply(Environment env, Expression x)
	{
		return BasicUnitExpression.construct(UnitMath.exp(CoreFunctions.toUnit(x)));
	}
}
