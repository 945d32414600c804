/*
 * Computes sinh with NumericMath.sinh. The owner argument is dropped, and only the units and cache
 * flag reach SingleArgNumericFunction.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.numeric.Numeric;
import calrira.numeric.NumericMath;

/**
 * sinh[x]: the hyperbolic sine of a dimensionless number.
 */
class HyperbolicSineFunction extends SingleArgNumericFunction
{
	HyperbolicSineFunction(MathFunctions owner, String fromUnit, String toUnit, boolean cacheable)
	{
		super(fromUnit, toUnit, cacheable);
	}

	/**
	 * sinh is odd and 0 at x = 0, so sinh[-2] is -sinh[2].
	 */
	protected Numeric compute(Environment env, Numeric x)
	{
		return NumericMath.sinh(x);
	}
}
