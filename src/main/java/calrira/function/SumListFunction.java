/*
 * The two-argument sum passes both arguments unchanged to ExpressionOperation.sum. The
 * one-argument form in SumFunction fills that second slot with Constants.UNDEFINED.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.errors.CalriraEvaluationException;
import calrira.expr.CalriraException;

class SumListFunction extends BinaryFunction
{
	final private MathFunctions owner;

	SumListFunction(final MathFunctions mathFunctions, boolean cacheable) throws CalriraException
	{
		super(cacheable);
		owner = mathFunctions;
	}
	protected Expression apply(Environment env, Expression arg0, Expression arg1) throws CalriraException, CalriraEvaluationException
	{
		return ExpressionOperation.sum(arg0, arg1, env);
	}
}
