package calrira.function;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.numeric.CalriraInteger;

/**
 * factorFlat[n]: the prime factors of a positive integer, each as often as it divides:
 * factorFlat[12] is [2, 2, 3].
 */
class FactorFlatFunction extends OneArgFunction
{
	FactorFlatFunction(MathFunctions owner, boolean cacheable)
	{
		super(cacheable);
	}

	protected Expression apply(Environment env, Expression x)
	{
		CalriraInteger n = MathFunctions.toInteger(env, x, "factorFlat[n]");
		// Zero and negative numbers are rejected before Factorizer sees them. 1 passes this check.
		if (n.signum() <= 0)
			throw new EvaluationException("Argument to factorFlat[n] must be a positive integer.", x);
		return Factorizer.factorExpressionFlat(n);
	}
}
