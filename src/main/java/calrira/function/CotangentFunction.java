/*
 * Computes the cotangent as the reciprocal of NumericMath.tan. The unit names pass unchanged to
 * SingleArgNumericFunction.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.numeric.Numeric;
import calrira.numeric.NumericMath;

/**
 * cot[x]: the cotangent, 1/tan[x], of an angle.
 */
class CotangentFunction extends SingleArgNumericFunction
{
	CotangentFunction(MathFunctions owner, String fromUnit, String toUnit, boolean cacheable)
	{
		super(fromUnit, toUnit, cacheable);
	}

	protected Numeric compute(Environment env, Numeric x)
	{
		return NumericMath.reciprocal(NumericMath.tan(x));
	}
}
