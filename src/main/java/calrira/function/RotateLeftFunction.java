package calrira.function;

import calrira.expr.DimensionlessUnitExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.numeric.BitwiseOperations;

/**
 * rotateLeft[n, bits, width]: the bits of a non-negative n rotated left within a word of width
 * bits.
 */
class RotateLeftFunction extends ThreeArgFunction
{
	RotateLeftFunction(MathFunctions owner, boolean cacheable)
	{
		super(cacheable);
	}

	protected Expression apply(Environment env, Expression a, Expression b, Expression c)
	{
		// All three arguments are converted before rotating, and the call name labels any
		// conversion error. bits and width must fit in an int.
		return DimensionlessUnitExpression.fromNumeric(BitwiseOperations.rotateLeft(MathFunctions.toInteger(env, a, "rotateLeft[n, bits, width]"), MathFunctions.toInt(env, b, "rotateLeft[n, bits, width]"), MathFunctions.toInt(env, c, "rotateLeft[n, bits, width]")));
	}
}
