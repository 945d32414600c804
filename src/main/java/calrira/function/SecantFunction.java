/*
 * Computes sec[x] as NumericMath.reciprocal of NumericMath.cos of x; fromUnit and toUnit go to the
 * SingleArgNumericFunction base.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.numeric.Numeric;
import calrira.numeric.NumericMath;

/**
 * sec[x]: the secant, 1/cos[x], of an angle.
 */
class SecantFunction extends SingleArgNumericFunction
{
	SecantFunction(MathFunctions owner, String fromUnit, String toUnit, boolean cacheable)
	{
		super(fromUnit, toUnit, cacheable);
	}

	protected Numeric compute(Environment env, Numeric x)
	{
		return NumericMath.reciprocal(NumericMath.cos(x));
	}
}
