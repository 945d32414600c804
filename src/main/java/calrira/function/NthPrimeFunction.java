/*
 * nthPrime[n] walks from 2 with one Factorizer.nextPrimeObj call per step. primes[count] also uses
 * the static nthPrime to find its last prime.
 */
package calrira.function;

import calrira.expr.DimensionlessUnitExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.numeric.CalriraInteger;
import calrira.numeric.NumericUtils;

/**
 * nthPrime[n]: the n-th prime; nthPrime[1] is 2.
 */
class NthPrimeFunction extends OneArgFunction
{
	NthPrimeFunction(MathFunctions owner, boolean cacheable)
	{
		super(cacheable);
	}

	protected Expression apply(Environment env, Expression x)
	{
		int n = MathFunctions.toInt(env, x, "nthPrime[n]");
		// Zero and negative n are rejected here, because the loop below would quietly return 2 for
		// them.
		if (n < 1)
			throw new EvaluationException("Argument to nthPrime[n] must be a positive integer.", x);
		return DimensionlessUnitExpression.fromNumeric(nthPrime(n));
	}

	/** The n-th prime, for n >= 1. */
	static CalriraInteger nthPrime(int n)
	{
		CalriraInteger p = NumericUtils.TWO;
		// Takes n - 1 steps from 2: n = 3 goes 2 -> 3 -> 5. Each step is one prime search, so time
		// grows with n.
		for (int i = 1; i < n; i++)
			p = Factorizer.nextPrimeObj(p);
		return p;
	}
}
