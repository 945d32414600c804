/*
 * permutationCount[n, m] passes n and n - m to Factorial.factorialQuotient and returns the result
 * as a dimensionless number. For n = 5, m = 2 the call is factorialQuotient(5, 3).
 */
package calrira.function;

import calrira.errors.NotAnIntegerException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.DimensionlessUnitExpression;

class PermutationCountFunction extends BinaryFunction
{
	final private MathFunctions owner;

	PermutationCountFunction(final MathFunctions mathFunctions, boolean cacheable) throws EvaluationException
	{
		super(cacheable);
		owner = mathFunctions;
	}
	protected Expression apply(Environment env, Expression arg0, Expression arg1) throws CalriraException
	{
		try
		{
			int n = CoreFunctions.toInt(arg0);
			// m is converted inside this call, so a non-integer m is caught by the same handler as
			// a non-integer n.
			return DimensionlessUnitExpression.fromNumeric(Factorial.factorialQuotient(n,
						n - CoreFunctions.toInt(arg1)));
		}
		catch (NotAnIntegerException ie)
		{
		}

		// Reached only when either argument is not an integer. Both arguments are formatted into
		// the message so the user sees which one was wrong.
		throw new EvaluationException("Arguments to permutationCount[n,m] must be integers.  Arguments were permutationCount[" + env.format(arg0) + ", " + env.format(arg1) + "]", this);
	}
}
