/*
 * Computes coth as the reciprocal of NumericMath.tanh. The owner argument is dropped, and only the
 * units and cache flag reach SingleArgNumericFunction.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.numeric.Numeric;
import calrira.numeric.NumericMath;

/**
 * coth[x]: the hyperbolic cotangent, 1/tanh[x].
 */
class HyperbolicCotangentFunction extends SingleArgNumericFunction
{
	HyperbolicCotangentFunction(MathFunctions owner, String fromUnit, String toUnit, boolean cacheable)
	{
		super(fromUnit, toUnit, cacheable);
	}

	/**
	 * tanh is 0 at x = 0, so the result there depends on how reciprocal handles zero.
	 */
	protected Numeric compute(Environment env, Numeric x)
	{
		return NumericMath.reciprocal(NumericMath.tanh(x));
	}
}
