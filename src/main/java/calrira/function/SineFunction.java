package calrira.function;

import calrira.expr.Environment;
import calrira.numeric.Numeric;
import calrira.numeric.NumericMath;

/**
 * sin[x]: the sine of an angle in radians or another angle unit (sin[30 degree] is 0.5).
 */
class SineFunction extends SingleArgNumericFunction
{
	SineFunction(MathFunctions owner, String fromUnit, String toUnit, boolean cacheable)
	{
		super(fromUnit, toUnit, cacheable);
	}

	protected Numeric compute(Environment env, Numeric x)
	{
		// The whole Numeric goes to NumericMath.sin, unlike SincFunction, which works on a double.
		return NumericMath.sin(x);
	}
}
