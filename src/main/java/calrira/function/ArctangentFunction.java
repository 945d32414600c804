package calrira.function;

import calrira.expr.Environment;
import calrira.numeric.Numeric;
import calrira.numeric.NumericMath;

/**
 * atan[x]: the angle, in radians, whose tangent is x.
 */
class ArctangentFunction extends SingleArgNumericFunction
{
	ArctangentFunction(MathFunctions owner, String fromUnit, String toUnit, boolean cacheable)
	{
		super(fromUnit, toUnit, cacheable);
	}

	protected Numeric compute(Environment env, Numeric x)
	{
		// The result is in radians: x = 1 gives pi/4, and x = 0 gives 0.
		return NumericMath.arctan(x);
	}
}
