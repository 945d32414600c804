/*
 * Evaluates setBit[n, bit] by reading the bit index as an int, rejecting negatives, and setting
 * that bit on n's BigInteger.
 */
package calrira.function;

import calrira.expr.DimensionlessUnitExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.numeric.CalriraInteger;

/**
 * setBit[n, bit]: n with the given bit (0 is the lowest) set.
 */
class SetBitFunction extends BinaryFunction
{
	SetBitFunction(MathFunctions owner, boolean cacheable)
	{
		super(cacheable);
	}

	protected Expression apply(Environment env, Expression a, Expression b)
	{
		int bit = MathFunctions.toInt(env, b, "setBit[n, bit]");
		// BigInteger.setBit throws ArithmeticException for a negative index, so this check reports
		// it first as an evaluation error.
		if (bit < 0)
			throw new EvaluationException("The bit number in setBit[n, bit] must not be negative.", b);
		// setBit[5, 1]: binary 101 becomes 111, giving 7.
		return DimensionlessUnitExpression.fromNumeric(CalriraInteger.construct(MathFunctions.toInteger(env, a, "setBit[n, bit]").getBigInteger().setBit(bit)));
	}
}
