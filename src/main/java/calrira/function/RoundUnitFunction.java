package calrira.function;

import calrira.expr.BasicUnitExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.units.UnitMath;

/**
 * round[x, unit]: the multiple of unit nearest to x (round[3.7 m, 1 m] is 4 m).
 */
class RoundUnitFunction extends BinaryFunction
{
	RoundUnitFunction(MathFunctions owner, boolean cacheable)
	{
		super(cacheable);
	}

	protected Expression apply(Environment env, Expression a, Expression b)
	{
		// Both arguments are converted to units first. For example, with b = 0.5 m, 3.7 m rounds
		// to 3.5 m.
		return BasicUnitExpression.construct(UnitMath.roundTo(CoreFunctions.toUnit(a), CoreFunctions.toUnit(b)));
	}
}
