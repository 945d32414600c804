package calrira.function;

import calrira.expr.BooleanExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionTester;
import calrira.expr.CalriraEvaluationException2;
import calrira.expr.CalriraException;

/**
 * Returns a boolean from ExpressionTester.test applied to the argument; any exception it raises
 * propagates.
 */
class AoClosure84 extends OneArgFunction
{
	final private MathFunctions mX;

	AoClosure84(final MathFunctions mathFunctions, boolean safeToCache)
	{
		super(safeToCache);
		mX = mathFunctions;
	}
	
	protected Expression apply(Environment env, Expression arg0) throws CalriraException, CalriraEvaluationException2
	{
		return BooleanExpression.construct(ExpressionTester.test(arg0));
	}
}
