/*
 * primes[count] finds the count-th prime with nthPrime and builds a PrimeEnumeration ending there
 * with no lower bound. So count = 3 enumerates 2, 3, 5.
 */
package calrira.function;

import calrira.expr.EnumerationState;
import calrira.expr.Environment;
import calrira.expr.Expression;

/**
 * primes[count]: the first count primes as an enumeration.
 */
class PrimesCountFunction extends OneArgFunction
{
	PrimesCountFunction(MathFunctions owner, boolean cacheable)
	{
		super(cacheable);
	}

	protected Expression apply(Environment env, Expression x)
	{
		int n = MathFunctions.toInt(env, x, "primes[count]");
		// Counts below 1 give an empty enumeration instead of an error.
		if (n < 1)
			return new EnumerationState(0);
		return new PrimeEnumeration(null, NthPrimeFunction.nthPrime(n));
	}
}
