package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.CalriraEvaluationException2;
import calrira.expr.CalriraException;

/**
 * Conversion to a long-valued expression is done entirely by MathFunctions.toLongValue.
 */
class AoClosure89 extends OneArgFunction
{
	final private MathFunctions mX;

	AoClosure89(final MathFunctions mathFunctions, boolean safeToCache)
	{
		super(safeToCache);
		mX = mathFunctions;
	}
	
	protected Expression apply(Environment env, Expression arg0) throws CalriraException, CalriraEvaluationException2
	{
		return MathFunctions.toLongValue(arg0);
	}
}
