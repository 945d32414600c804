/*
 * Evaluates shiftRight[n, bits] by reusing BitwiseOperations.shiftLeft with the shift count
 * negated.
 */
package calrira.function;

import calrira.expr.DimensionlessUnitExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.numeric.BitwiseOperations;

/**
 * shiftRight[n, bits]: n shifted right by bits, rounding toward minus infinity.
 */
class ShiftRightFunction extends BinaryFunction
{
	ShiftRightFunction(MathFunctions owner, boolean cacheable)
	{
		super(cacheable);
	}

	protected Expression apply(Environment env, Expression a, Expression b)
	{
		// Negating bits turns the left shift into a right one: shiftRight[12, 2] becomes a left
		// shift by -2, giving 3.
		return DimensionlessUnitExpression.fromNumeric(BitwiseOperations.shiftLeft(MathFunctions.toInteger(env, a, "shiftRight[n, bits]"), -MathFunctions.toInt(env, b, "shiftRight[n, bits]")));
	}
}
