package calrira.function;

import calrira.expr.DimensionlessUnitExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.numeric.CalriraInteger;
import java.math.BigInteger;

/**
 * sqrtNearestInteger[n]: the integer nearest to the square root of a non-negative integer.
 */
class NearestIntegerSquareRootFunction extends OneArgFunction
{
	NearestIntegerSquareRootFunction(MathFunctions owner, boolean cacheable)
	{
		super(cacheable);
	}

	protected Expression apply(Environment env, Expression x)
	{
		// Conversion fails here with the call name in the message when x is not an integer.
		CalriraInteger n = MathFunctions.toInteger(env, x, "sqrtNearestInteger[n]");
		if (n.signum() < 0)
			throw new EvaluationException("Argument to sqrtNearestInteger[n] must not be negative.", x);
		// BigInteger.sqrt gives the floor of the root, so r^2 <= b < (r + 1)^2.
		BigInteger b = n.getBigInteger();
		BigInteger r = b.sqrt();
		// (r + 1/2)^2 = r^2 + r + 1/4, so r + 1 is nearer when b - r^2 > r.
		if (b.subtract(r.multiply(r)).compareTo(r) > 0)
			r = r.add(BigInteger.ONE);
		// Examples: b = 12 gives r = 3 and 12 - 9 = 3, not above 3, so 3 stays; b = 13 gives 13 -
		// 9 = 4 > 3, so 4.
		return DimensionlessUnitExpression.fromNumeric(CalriraInteger.construct(r));
	}
}
