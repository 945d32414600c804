package calrira.function;

import calrira.expr.BooleanExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.CalriraEvaluationException2;
import calrira.expr.CalriraException;

/**
 * Delegates to MathFunctions.isIntegerValue and wraps the result as a boolean expression.
 */
class AoClosure88 extends OneArgFunction
{
	final private MathFunctions mX;

	AoClosure88(final MathFunctions mathFunctions, boolean safeToCache)
	{
		super(safeToCache);
		mX = mathFunctions;
	}
	
	protected Expression apply(Environment env, Expression arg0) throws CalriraException, CalriraEvaluationException2
	{
		return BooleanExpression.construct(MathFunctions.isIntegerValue(arg0));
	}
}
