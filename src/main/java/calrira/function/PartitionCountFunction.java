package calrira.function;

import calrira.expr.DimensionlessUnitExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;

/**
 * partitionCount[n]: the number of ways to write n as a sum of positive integers.
 */
class PartitionCountFunction extends OneArgFunction
{
	PartitionCountFunction(MathFunctions owner, boolean cacheable)
	{
		super(cacheable);
	}

	protected Expression apply(Environment env, Expression x)
	{
		// Conversion to int fails with the call name when x is not an integer.
		int n = MathFunctions.toInt(env, x, "partitionCount[n]");
		if (n < 0)
			throw new EvaluationException("Argument to partitionCount[n] must not be negative.", x);
		return DimensionlessUnitExpression.fromNumeric(PartitionNumbers.partitionNumber(n));
	}
}
