package calrira.function;

import calrira.expr.Environment;
import calrira.numeric.Numeric;
import calrira.numeric.NumericMath;

/**
 * asin[x]: the angle, in radians, whose sine is x.
 */
class ArcsineFunction extends SingleArgNumericFunction
{
	ArcsineFunction(MathFunctions owner, String fromUnit, String toUnit, boolean cacheable)
	{
		super(fromUnit, toUnit, cacheable);
	}

	protected Numeric compute(Environment env, Numeric x)
	{
		// The result is in radians: x = 1 gives pi/2, and x = 0 gives 0.
		return NumericMath.arcsin(x);
	}
}
