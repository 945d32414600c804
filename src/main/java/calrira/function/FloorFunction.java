/*
 * Rounds a number down by converting it to a Unit and applying UnitMath.floor, then wrapping the
 * result back into an expression.
 */
package calrira.function;

import calrira.expr.BasicUnitExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.units.UnitMath;

/**
 * floor[x]: the greatest integer not above a dimensionless number.
 */
class FloorFunction extends OneArgFunction
{
	FloorFunction(MathFunctions owner, boolean cacheable)
	{
		super(cacheable);
	}

	protected Expression apply(Environment env, Expression x)
	{
		return BasicUnitExpression.construct(UnitMath.floor(CoreFunctions.toUnit(x)));
	}
}
