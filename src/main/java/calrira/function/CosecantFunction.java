/*
 * Computes the cosecant as the reciprocal of NumericMath.sin. The unit names pass unchanged to
 * SingleArgNumericFunction.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.numeric.Numeric;
import calrira.numeric.NumericMath;

/**
 * csc[x]: the cosecant, 1/sin[x], of an angle.
 */
class CosecantFunction extends SingleArgNumericFunction
{
	CosecantFunction(MathFunctions owner, String fromUnit, String toUnit, boolean cacheable)
	{
		super(fromUnit, toUnit, cacheable);
	}

	protected Numeric compute(Environment env, Numeric x)
	{
		return NumericMath.reciprocal(NumericMath.sin(x));
	}
}
