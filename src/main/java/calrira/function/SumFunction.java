/*
 * The one-argument sum hands its argument to ExpressionOperation.sum with Constants.UNDEFINED as
 * the second operand. SumListFunction makes the same call with a second argument supplied by the
 * caller.
 */
package calrira.function;

import calrira.expr.Constants;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.errors.CalriraEvaluationException;
import calrira.expr.CalriraException;

class SumFunction extends OneArgFunction
{
	final private MathFunctions owner;

	SumFunction(final MathFunctions mathFunctions, boolean cacheable) throws CalriraException
	{
		super(cacheable);
		owner = mathFunctions;
	}
	protected Expression apply(Environment env, Expression arg0) throws CalriraException, CalriraEvaluationException
	{
		// One-argument form: uses the default second argument
		return ExpressionOperation.sum(arg0, Constants.UNDEFINED, env);
	}
}
