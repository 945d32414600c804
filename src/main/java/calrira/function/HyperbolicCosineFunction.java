/*
 * Computes cosh with NumericMath.cosh. The owner argument is dropped, and only the units and cache
 * flag reach SingleArgNumericFunction.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.numeric.Numeric;
import calrira.numeric.NumericMath;

/**
 * cosh[x]: the hyperbolic cosine of a dimensionless number.
 */
class HyperbolicCosineFunction extends SingleArgNumericFunction
{
	HyperbolicCosineFunction(MathFunctions owner, String fromUnit, String toUnit, boolean cacheable)
	{
		super(fromUnit, toUnit, cacheable);
	}

	/**
	 * cosh is even and is 1 at x = 0, so cosh[-2] equals cosh[2].
	 */
	protected Numeric compute(Environment env, Numeric x)
	{
		return NumericMath.cosh(x);
	}
}
