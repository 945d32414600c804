package calrira.function;

import calrira.expr.Environment;
import calrira.numeric.Numeric;
import calrira.numeric.NumericMath;

/**
 * acos[x]: the angle, in radians, whose cosine is x.
 */
class ArccosineFunction extends SingleArgNumericFunction
{
	ArccosineFunction(MathFunctions owner, String fromUnit, String toUnit, boolean cacheable)
	{
		super(fromUnit, toUnit, cacheable);
	}

	protected Numeric compute(Environment env, Numeric x)
	{
		// The result is in radians: x = 0 gives pi/2, and x = 1 gives 0.
		return NumericMath.arccos(x);
	}
}
