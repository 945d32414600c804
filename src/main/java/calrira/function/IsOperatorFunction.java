package calrira.function;

import calrira.expr.BooleanValues;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.errors.CalriraEvaluationException;
import calrira.expr.CalriraException;

/**
 * Delegates to MathFunctions.isOperator and wraps the result as a boolean expression.
 */
class IsOperatorFunction extends OneArgFunction
{
	final private MathFunctions mX;

	IsOperatorFunction(final MathFunctions mathFunctions, boolean safeToCache)
	{
		super(safeToCache);
		mX = mathFunctions;
	}
	
	protected Expression apply(Environment env, Expression arg0) throws CalriraException, CalriraEvaluationException
	{
		return BooleanValues.fromBoolean(MathFunctions.isOperator(arg0));
	}
}
