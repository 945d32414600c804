package calrira.function;

import calrira.expr.BasicUnitExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.units.UnitMath;

/**
 * floor[x, unit]: the greatest multiple of unit not above x (floor[3.7 m, 1 m] is 3 m).
 */
class FloorUnitFunction extends BinaryFunction
{
	FloorUnitFunction(MathFunctions owner, boolean cacheable)
	{
		super(cacheable);
	}

	protected Expression apply(Environment env, Expression a, Expression b)
	{
		// Both the value and the step go through CoreFunctions.toUnit; the rounding itself happens
		// in UnitMath.floorTo.
		return BasicUnitExpression.construct(UnitMath.floorTo(CoreFunctions.toUnit(a), CoreFunctions.toUnit(b)));
	}
}
