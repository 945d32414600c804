package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;

/**
 * primes[]: all the primes, 2, 3, 5, ..., as an endless enumeration.
 */
class PrimesFunction extends NoArgFunction
{
	PrimesFunction(MathFunctions owner, boolean cacheable)
	{
		super(cacheable);
	}

	protected Expression doNoArgFunction(Environment env)
	{
		// The same shared UNBOUNDED enumeration is returned on every call.
		return PrimeEnumeration.UNBOUNDED;
	}
}
