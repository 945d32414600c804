/*
 * partitionsOfSizeCompact[n, size, withCount]: a lazy PartitionOfSizeEnumeration of n and size in
 * compact form (the true flag). Both numbers are converted before withCount is read. The values
 * are checked only for being integers; sign and range are left to the enumeration.
 */
package calrira.function;

import calrira.errors.NotAnIntegerException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.errors.CalriraEvaluationException;
import calrira.expr.CalriraException;
import calrira.expr.TruthEvaluator;

class PartitionsOfSizeCompactFunction extends ThreeArgFunction
{
	final private MathFunctions owner;

	PartitionsOfSizeCompactFunction(final MathFunctions mathFunctions, boolean cacheable) throws CalriraException
	{
		super(cacheable);
		owner = mathFunctions;
	}
	protected Expression apply(Environment env, Expression arg0, Expression arg1, Expression arg2) throws CalriraException, CalriraEvaluationException
	{
		try
		{
			final int num = CoreFunctions.toInt(arg0);
			final int size = CoreFunctions.toInt(arg1);

			// Any value is accepted for the flag and judged only by its truthiness.
			boolean withCount = TruthEvaluator.isTrue(env,arg2);

			return new PartitionNumbers.PartitionOfSizeEnumeration(num, size, true, withCount);
		}
		catch (NotAnIntegerException ie)
		{
			// The error points at arg0 even when only the second argument was not an integer.
			throw new EvaluationException("First two arguments to partitionsOfSizeCompact must be dimensionless positive integers", arg0);
		}
	}
}
