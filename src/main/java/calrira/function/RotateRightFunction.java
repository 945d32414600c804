package calrira.function;

import calrira.expr.DimensionlessUnitExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.numeric.BitwiseOperations;

/**
 * rotateRight[n, bits, width]: the bits of a non-negative n rotated right within a word of
 * width bits.
 */
class RotateRightFunction extends ThreeArgFunction
{
	RotateRightFunction(MathFunctions owner, boolean cacheable)
	{
		super(cacheable);
	}

	protected Expression apply(Environment env, Expression a, Expression b, Expression c)
	{
		// A right rotation is a left rotation by the negated count, so rotateRight[n, 3, 8] equals
		// rotateLeft[n, -3, 8].
		return DimensionlessUnitExpression.fromNumeric(BitwiseOperations.rotateLeft(MathFunctions.toInteger(env, a, "rotateRight[n, bits, width]"), -MathFunctions.toInt(env, b, "rotateRight[n, bits, width]"), MathFunctions.toInt(env, c, "rotateRight[n, bits, width]")));
	}
}
