package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.errors.CalriraEvaluationException;
import calrira.expr.CalriraException;

/**
 * Conversion to a long-valued expression is done entirely by MathFunctions.toLongValue.
 */
class OperatorPrecedenceFunction extends OneArgFunction
{
	final private MathFunctions mX;

	OperatorPrecedenceFunction(final MathFunctions mathFunctions, boolean safeToCache)
	{
		super(safeToCache);
		mX = mathFunctions;
	}
	
	protected Expression apply(Environment env, Expression arg0) throws CalriraException, CalriraEvaluationException
	{
		return MathFunctions.toLongValue(arg0);
	}
}
