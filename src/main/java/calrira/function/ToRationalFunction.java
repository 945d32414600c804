package calrira.function;

import calrira.expr.BasicUnitExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.units.UnitMath;

/**
 * toRational[x]: a value with its floats made exact rationals (0.25 becomes 1/4), keeping its units.
 */
class ToRationalFunction extends OneArgFunction
{
	ToRationalFunction(MathFunctions owner, boolean cacheable)
	{
		super(cacheable);
	}

	protected Expression apply(Environment env, Expression x)
	{
		// UnitMath.reduce works on the unit value, so the units are kept while 0.25 becomes 1/4.
		return BasicUnitExpression.construct(UnitMath.reduce(CoreFunctions.toUnit(x)));
	}
}
