/*
 * Evaluates Re[x] by converting x to a Unit, keeping the primary part of its scale, and rebuilding
 * a unit with the same dimension list.
 */
package calrira.function;

import calrira.expr.BasicUnitExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.units.Unit;
import calrira.units.UnitFactory;

/**
 * Re[x]: the real part of a value, keeping its units.
 */
class RealPartFunction extends OneArgFunction
{
	RealPartFunction(MathFunctions owner, boolean cacheable)
	{
		super(cacheable);
	}

	protected Expression apply(Environment env, Expression x)
	{
		Unit u = CoreFunctions.toUnit(x);
		// The dimension list is carried over, so Re of a length is still a length.
		return BasicUnitExpression.construct(UnitFactory.create(u.getScale().getPrimaryPart(), u.getDimensionList()));
	}
}
