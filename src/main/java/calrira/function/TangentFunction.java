package calrira.function;

import calrira.expr.Environment;
import calrira.numeric.Numeric;
import calrira.numeric.NumericMath;

/**
 * tan[x]: the tangent of an angle in radians or another angle unit.
 */
class TangentFunction extends SingleArgNumericFunction
{
	TangentFunction(MathFunctions owner, String fromUnit, String toUnit, boolean cacheable)
	{
		super(fromUnit, toUnit, cacheable);
	}

	protected Numeric compute(Environment env, Numeric x)
	{
		// The whole Numeric goes to NumericMath.tan, as SineFunction does with sin.
		return NumericMath.tan(x);
	}
}
