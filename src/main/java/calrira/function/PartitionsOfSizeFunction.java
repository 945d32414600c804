/*
 * Builds the same PartitionOfSizeEnumeration as partitionsOfSizeCompact, but with the compact flag
 * false. n and size are checked only for being integers; their sign and range are left to the
 * enumeration. withCount is read by truthiness after both conversions succeed.
 */
package calrira.function;

import calrira.errors.NotAnIntegerException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.errors.CalriraEvaluationException;
import calrira.expr.CalriraException;
import calrira.expr.TruthEvaluator;

/**
 * Implements partitionsOfSize[n, size, withCount] in non-compact form (false flag). It takes three
 * arguments despite its base class.
 */
class PartitionsOfSizeFunction extends ThreeArgFunction
{
	final private MathFunctions owner;

	PartitionsOfSizeFunction(final MathFunctions mathFunctions, boolean cacheable) throws CalriraException
	{
		super(cacheable);
		owner = mathFunctions;
	}
	protected Expression apply(Environment env, Expression arg0, Expression arg1, Expression arg2) throws CalriraException, CalriraEvaluationException
	{
		try
		{
			// Order matters: a non-integer n or size throws before the flag argument is evaluated.
			final int num = CoreFunctions.toInt(arg0);
			final int size = CoreFunctions.toInt(arg1);

			boolean withCount = TruthEvaluator.isTrue(env,arg2);

			return new PartitionNumbers.PartitionOfSizeEnumeration(num, size, false, withCount);
		}
		catch (NotAnIntegerException ie)
		{
			// arg0 is the reported location, whichever of the two arguments failed.
			throw new EvaluationException("Arguments to partitionsOfSize[n, size] must be dimensionless positive integers.", arg0);
		}
	}
}
