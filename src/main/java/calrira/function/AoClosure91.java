package calrira.function;

import calrira.expr.Constants;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.CalriraEvaluationException2;
import calrira.expr.CalriraException;

/**
 * The one-argument form of an ExpressionOperation call. The two-argument form handles explicit
 * second arguments.
 */
class AoClosure91 extends OneArgFunction
{
	final private MathFunctions mX;

	AoClosure91(final MathFunctions mathFunctions, boolean safeToCache) throws CalriraException
	{
		super(safeToCache);
		mX = mathFunctions;
	}
	protected Expression apply(Environment env, Expression arg0) throws CalriraException, CalriraEvaluationException2
	{
		// One-argument form: uses the default second argument
		return ExpressionOperation.apply(arg0, Constants.DEFAULT_ARGUMENT, env);
	}
}
