package calrira.function;

import calrira.errors.NotAnIntegerException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.errors.CalriraEvaluationException;
import calrira.expr.CalriraException;
import calrira.expr.TruthEvaluator;

/**
 * Implements partitions[n, withCount] as a lazy enumeration in non-compact form.
 */
class PartitionsFunction extends BinaryFunction
{
	final private MathFunctions owner;

	PartitionsFunction(final MathFunctions mathFunctions, boolean cacheable) throws CalriraException
	{
		super(cacheable);
		owner = mathFunctions;
	}
	protected Expression apply(Environment env, Expression arg0, Expression arg1) throws CalriraException, CalriraEvaluationException
	{
		int count;

		try
		{
			// NotAnIntegerException from this conversion becomes the error below.
			count = CoreFunctions.toInt(arg0);

			// Truthiness of the second argument adds the number of orderings. Conversion of count
			// happens first, so a non-integer count fails before the flag is read.
			boolean withCount = TruthEvaluator.isTrue(env,arg1);
			// The false argument selects the non-compact form; partitionsCompact passes true.
			return new PartitionNumbers.PartitionEnumeration(count, false, withCount);
		}
		catch (NotAnIntegerException ie)
		{
			throw new EvaluationException("First argument to partitions must be a dimensionless positive integer", arg0);
		}
	}
}
