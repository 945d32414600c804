package calrira.function;

import calrira.expr.BasicUnitExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.units.UnitMath;

/**
 * round[x]: the nearest integer to a dimensionless number, halves away from zero.
 */
class RoundFunction extends OneArgFunction
{
	RoundFunction(MathFunctions owner, boolean cacheable)
	{
		super(cacheable);
	}

	protected Expression apply(Environment env, Expression x)
	{
		// For example, round[2.5] is 3 and round[-2.5] is -3.
		return BasicUnitExpression.construct(UnitMath.round(CoreFunctions.toUnit(x)));
	}
}
