/*
 * Inverts the Gray code after checking that the argument is a non-negative integer; the conversion
 * itself is done by BitwiseOperations.grayToBinary.
 */
package calrira.function;

import calrira.expr.DimensionlessUnitExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.numeric.BitwiseOperations;
import calrira.numeric.CalriraInteger;

/**
 * grayToBinary[n]: the non-negative integer whose Gray code is n.
 */
class GrayToBinaryFunction extends OneArgFunction
{
	GrayToBinaryFunction(MathFunctions owner, boolean cacheable)
	{
		super(cacheable);
	}

	protected Expression apply(Environment env, Expression x)
	{
		CalriraInteger n = MathFunctions.toInteger(env, x, "grayToBinary[n]");
		// For example, 3 gives 2, because 2 ^ (2 >> 1) = 3.
		if (n.signum() < 0)
			throw new EvaluationException("Argument to grayToBinary[n] must not be negative.", x);
		return DimensionlessUnitExpression.fromNumeric(BitwiseOperations.grayToBinary(n));
	}
}
