/*
 * Computes a!/b! exactly as the product of the integers between them, or as its reciprocal when b
 * is larger.
 */
package calrira.function;

import calrira.expr.DimensionlessUnitExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.numeric.NumericMath;

/**
 * factorialRatio[a, b]: a!/b! of two non-negative integers, without computing either
 * factorial (a fraction when a < b).
 */
class FactorialRatioFunction extends BinaryFunction
{
	FactorialRatioFunction(MathFunctions owner, boolean cacheable)
	{
		super(cacheable);
	}

	protected Expression apply(Environment env, Expression a, Expression b)
	{
		String call = "factorialRatio[a, b]";
		int n = MathFunctions.toInt(env, a, call);
		int m = MathFunctions.toInt(env, b, call);
		if (n < 0 || m < 0)
			throw new EvaluationException("Arguments to " + call + " must not be negative.", this);
		// For a < b the ratio is 1 over b!/a!: factorialRatio[3, 5] takes factorialQuotient(5, 3)
		// = 4 * 5 = 20 and returns 1/20, while equal arguments give the empty product 1.
		if (n >= m)
			return DimensionlessUnitExpression.fromNumeric(Factorial.factorialQuotient(n, m));
		return DimensionlessUnitExpression.fromNumeric(NumericMath.reciprocal(Factorial.factorialQuotient(m, n)));
	}
}
