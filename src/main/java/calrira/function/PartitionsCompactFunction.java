package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.TruthEvaluator;

/**
 * partitionsCompact[n, withCount]: the partitions of n as an enumeration, each as a list of
 * [part, repeats] pairs; withCount adds the number of orderings of each.
 */
class PartitionsCompactFunction extends BinaryFunction
{
	PartitionsCompactFunction(MathFunctions owner, boolean cacheable)
	{
		super(cacheable);
	}

	protected Expression apply(Environment env, Expression a, Expression b)
	{
		// The true argument selects the compact form; withCount is b's truth value.
		int count = MathFunctions.toInt(env, a, "partitionsCompact[n]");
		return new PartitionNumbers.PartitionEnumeration(count, true, TruthEvaluator.isTrue(env, b));
	}
}
