/*
 * Counts the decimal digits of an integer by measuring the decimal string of its absolute value.
 */
package calrira.function;

import calrira.expr.DimensionlessUnitExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;

/**
 * digitLength[n]: the number of decimal digits of an integer.
 */
class DigitLengthFunction extends OneArgFunction
{
	DigitLengthFunction(MathFunctions owner, boolean cacheable)
	{
		super(cacheable);
	}

	protected Expression apply(Environment env, Expression x)
	{
		// abs drops the sign, so digitLength[-120] is 3. Zero prints as "0", so it gives 1.
		return DimensionlessUnitExpression.fromInt(MathFunctions.toInteger(env, x, "digitLength[n]").getBigInteger().abs().toString().length());
	}
}
