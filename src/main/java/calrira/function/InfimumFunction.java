package calrira.function;

import calrira.expr.BasicUnitExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.units.UnitMath;

/**
 * infimum[x]: the lower bound of an interval, keeping its units; other values are their own.
 */
class InfimumFunction extends OneArgFunction
{
	InfimumFunction(MathFunctions owner, boolean cacheable)
	{
		super(cacheable);
	}

	protected Expression apply(Environment env, Expression x)
	{
		return BasicUnitExpression.construct(UnitMath.lowerBound(CoreFunctions.toUnit(x)));
	}
}
