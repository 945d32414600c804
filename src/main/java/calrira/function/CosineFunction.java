package calrira.function;

import calrira.expr.Environment;
import calrira.numeric.Numeric;
import calrira.numeric.NumericMath;

/**
 * cos[x]: the cosine of an angle in radians or another angle unit.
 */
class CosineFunction extends SingleArgNumericFunction
{
	CosineFunction(MathFunctions owner, String fromUnit, String toUnit, boolean cacheable)
	{
		// compute receives a plain Numeric. Any handling of fromUnit and toUnit belongs to
		// SingleArgNumericFunction.
		super(fromUnit, toUnit, cacheable);
	}

	protected Numeric compute(Environment env, Numeric x)
	{
		return NumericMath.cos(x);
	}
}
