/*
 * Returns n! for an argument converted to an int, rejecting negatives before Factorial.factorial
 * runs.
 */
package calrira.function;

import calrira.expr.DimensionlessUnitExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;

/**
 * factorial[n]: n! of a non-negative integer.
 */
class FactorialFunction extends OneArgFunction
{
	FactorialFunction(MathFunctions owner, boolean cacheable)
	{
		super(cacheable);
	}

	protected Expression apply(Environment env, Expression x)
	{
		int n = MathFunctions.toInt(env, x, "factorial[n]");
		// Checked here so the error names factorial[n]; factorialQuotient(n, 0) would otherwise
		// fail with its own quotient message.
		if (n < 0)
			throw new EvaluationException("Argument to factorial[n] must not be negative.", x);
		return DimensionlessUnitExpression.fromNumeric(Factorial.factorial(n));
	}
}
