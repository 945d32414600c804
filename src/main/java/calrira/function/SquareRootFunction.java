package calrira.function;

import calrira.expr.BasicUnitExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.numeric.Fraction;
import calrira.numeric.NumericMath;
import calrira.numeric.NumericUtils;
import calrira.units.DimensionlessUnit;
import calrira.units.Unit;
import calrira.units.UnitFactory;
import calrira.units.UnitMath;

/**
 * sqrt[x]: the square root of a value and of its units; exact for exact squares, imaginary
 * for negative numbers (sqrt[-4] is 2 i).
 */
class SquareRootFunction extends OneArgFunction
{
	SquareRootFunction(MathFunctions owner, boolean builtIn)
	{
		super(builtIn);
	}

	protected Expression apply(Environment env, Expression x)
	{
		return BasicUnitExpression.construct(sqrt(CoreFunctions.toUnit(x)));
	}

	/** The square root of the scale, with half the dimensions. */
	static Unit sqrt(Unit u)
	{
		Unit dims = UnitMath.power(UnitFactory.create(NumericUtils.ONE, u.getDimensionList()),
								   DimensionlessUnit.construct(Fraction.create(1, 2)));
		return UnitFactory.create(NumericMath.sqrt(u.getScale()), dims.getDimensionList());
	}
}
