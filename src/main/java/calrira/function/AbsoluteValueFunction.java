package calrira.function;

import calrira.expr.BasicUnitExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.units.UnitMath;

/**
 * abs[x]: the absolute value of a real value, keeping its units.
 */
class AbsoluteValueFunction extends OneArgFunction
{
	AbsoluteValueFunction(MathFunctions owner, boolean cacheable)
	{
		super(cacheable);
	}

	protected Expression apply(Environment env, Expression x)
	{
		// The units pass through unchanged: -3 m gives 3 m.
		return BasicUnitExpression.construct(UnitMath.absolute(CoreFunctions.toUnit(x)));
	}
}
