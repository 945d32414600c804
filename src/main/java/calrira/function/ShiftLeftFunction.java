/*
 * Evaluates shiftLeft[n, bits] by converting n to an integer and bits to an int, each with the
 * function's name for errors, and passing both to BitwiseOperations.shiftLeft.
 */
package calrira.function;

import calrira.expr.DimensionlessUnitExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.numeric.BitwiseOperations;

/**
 * shiftLeft[n, bits]: n shifted left by bits (n * 2^bits).
 */
class ShiftLeftFunction extends BinaryFunction
{
	ShiftLeftFunction(MathFunctions owner, boolean cacheable)
	{
		super(cacheable);
	}

	protected Expression apply(Environment env, Expression a, Expression b)
	{
		// shiftLeft[3, 4] is 3 * 2^4 = 48.
		return DimensionlessUnitExpression.fromNumeric(BitwiseOperations.shiftLeft(MathFunctions.toInteger(env, a, "shiftLeft[n, bits]"), MathFunctions.toInt(env, b, "shiftLeft[n, bits]")));
	}
}
