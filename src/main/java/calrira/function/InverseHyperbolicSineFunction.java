package calrira.function;

import calrira.expr.Environment;
import calrira.numeric.Numeric;
import calrira.numeric.NumericMath;

/**
 * arcsinh[x]: the number whose hyperbolic sine is x.
 */
class InverseHyperbolicSineFunction extends SingleArgNumericFunction
{
	InverseHyperbolicSineFunction(MathFunctions owner, String fromUnit, String toUnit, boolean builtIn)
	{
		super(fromUnit, toUnit, builtIn);
	}

	protected Numeric compute(Environment env, Numeric x)
	{
		return NumericMath.arcsinh(x);
	}
}
