/*
 * Computes csch as the reciprocal of NumericMath.sinh. The owner argument is dropped, and only the
 * units and cache flag reach SingleArgNumericFunction.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.numeric.Numeric;
import calrira.numeric.NumericMath;

/**
 * csch[x]: the hyperbolic cosecant, 1/sinh[x].
 */
class HyperbolicCosecantFunction extends SingleArgNumericFunction
{
	HyperbolicCosecantFunction(MathFunctions owner, String fromUnit, String toUnit, boolean cacheable)
	{
		super(fromUnit, toUnit, cacheable);
	}

	/**
	 * At x = 0 sinh is 0, so the result there depends on how reciprocal treats zero.
	 */
	protected Numeric compute(Environment env, Numeric x)
	{
		return NumericMath.reciprocal(NumericMath.sinh(x));
	}
}
