package calrira.function;

import calrira.expr.BasicUnitExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.units.UnitMath;

/**
 * sqrt[x]: the square root of a value and of its units; exact for exact squares, imaginary
 * for negative numbers (sqrt[-4] is 2 i).
 */
class SquareRootFunction extends OneArgFunction
{
	SquareRootFunction(MathFunctions owner, boolean cacheable)
	{
		super(cacheable);
	}

	protected Expression apply(Environment env, Expression x)
	{
		return BasicUnitExpression.construct(UnitMath.sqrt(CoreFunctions.toUnit(x)));
	}
}
