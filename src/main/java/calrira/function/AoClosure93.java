package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.CalriraEvaluationException2;
import calrira.expr.CalriraException;
import calrira.expr.NumberExpression;

/**
 * The one-argument form of a NumericOperation call, using NumberExpression.DEFAULT_ARGUMENT rather
 * than Constants.DEFAULT_ARGUMENT.
 */
class AoClosure93 extends OneArgFunction
{
	final private MathFunctions mX;

	AoClosure93(final MathFunctions mathFunctions, boolean safeToCache) throws CalriraException
	{
		super(safeToCache);
		mX = mathFunctions;
	}
	protected Expression apply(Environment env, Expression arg0) throws CalriraException, CalriraEvaluationException2
	{
		// One-argument form: uses the default second argument
		return NumericOperation.apply(arg0, NumberExpression.DEFAULT_ARGUMENT, env);
	}
}
