package calrira.function;

import calrira.expr.BasicUnitExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.units.UnitMath;

/**
 * supremum[x]: the upper bound of an interval, keeping its units; other values are their own.
 */
class SupremumFunction extends OneArgFunction
{
	SupremumFunction(MathFunctions owner, boolean cacheable)
	{
		super(cacheable);
	}

	protected Expression apply(Environment env, Expression x)
	{
		// The argument is taken as a unit value before its upper bound is found, so the result
		// keeps the argument's units.
		return BasicUnitExpression.construct(UnitMath.upperBound(CoreFunctions.toUnit(x)));
	}
}
