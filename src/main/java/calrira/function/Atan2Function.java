package calrira.function;

import calrira.expr.BasicUnitExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.units.Unit;

/**
 * atan[y, x]: the angle of the point (x, y) from the positive x axis, in radians from -pi to pi;
 * x and y must have the same dimensions.
 */
class Atan2Function extends BinaryFunction
{
	Atan2Function()
	{
		// Always passes true for cacheable, and there is no owner.
		super(true);
	}

	protected Expression apply(Environment env, Expression y, Expression x)
	{
		// The arguments come as y then x, as in atan[y, x]. The result is expressed in the
		// environment's "radian" unit.
		Unit radian = env.getUnitManager().getUnit("radian");
		return BasicUnitExpression.construct(TrigFunctions.arctan(CoreFunctions.toUnit(y), CoreFunctions.toUnit(x), radian, env));
	}
}
