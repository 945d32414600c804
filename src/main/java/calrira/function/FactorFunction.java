package calrira.function;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.numeric.CalriraInteger;

/**
 * factor[n]: the prime factors of a positive integer with their exponents: factor[12] is
 * [[2, 2], [3, 1]].
 */
class FactorFunction extends OneArgFunction
{
	/**
	 * The owner argument is not kept; only the cacheable flag reaches the superclass.
	 */
	FactorFunction(MathFunctions owner, boolean cacheable)
	{
		super(cacheable);
	}

	protected Expression apply(Environment env, Expression x)
	{
		CalriraInteger n = MathFunctions.toInteger(env, x, "factor[n]");
		// Zero and negatives are rejected here, so the factorizer only ever sees n >= 1.
		if (n.signum() <= 0)
			throw new EvaluationException("Argument to factor[n] must be a positive integer.", x);
		return Factorizer.factorExpression(n);
	}
}
