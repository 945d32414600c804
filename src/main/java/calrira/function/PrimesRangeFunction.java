package calrira.function;

import calrira.expr.Constants;
import calrira.expr.Environment;
import calrira.expr.Expression;

/**
 * primes[begin, end]: the primes from begin to end as an enumeration; undef for either bound
 * leaves that side open.
 */
class PrimesRangeFunction extends BinaryFunction
{
	PrimesRangeFunction(MathFunctions owner, boolean cacheable)
	{
		super(cacheable);
	}

	protected Expression apply(Environment env, Expression a, Expression b)
	{
		String call = "primes[begin, end]";
		// Identity comparison with Constants.UNDEFINED maps undef to a null bound, which leaves
		// that side open.
		return new PrimeEnumeration((a == Constants.UNDEFINED) ? null : MathFunctions.toInteger(env, a, call),
									(b == Constants.UNDEFINED) ? null : MathFunctions.toInteger(env, b, call));
	}
}
