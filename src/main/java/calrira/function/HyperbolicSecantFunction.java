/*
 * Computes sech as the reciprocal of NumericMath.cosh. The owner argument is dropped, and only the
 * units and cache flag reach SingleArgNumericFunction.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.numeric.Numeric;
import calrira.numeric.NumericMath;

/**
 * sech[x]: the hyperbolic secant, 1/cosh[x].
 */
class HyperbolicSecantFunction extends SingleArgNumericFunction
{
	HyperbolicSecantFunction(MathFunctions owner, String fromUnit, String toUnit, boolean cacheable)
	{
		super(fromUnit, toUnit, cacheable);
	}

	/**
	 * cosh is 1 at x = 0, so sech[0] is 1.
	 */
	protected Numeric compute(Environment env, Numeric x)
	{
		return NumericMath.reciprocal(NumericMath.cosh(x));
	}
}
