package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.errors.CalriraEvaluationException;
import calrira.expr.CalriraException;

/**
 * Conversion to an integer-valued expression is done entirely by MathFunctions.toIntegerValue.
 */
class OperatorSymbolFunction extends OneArgFunction
{
	final private MathFunctions mX;

	OperatorSymbolFunction(final MathFunctions mathFunctions, boolean safeToCache)
	{
		super(safeToCache);
		mX = mathFunctions;
	}
	
	protected Expression apply(Environment env, Expression arg0) throws CalriraException, CalriraEvaluationException
	{
		return MathFunctions.toIntegerValue(arg0);
	}
}
