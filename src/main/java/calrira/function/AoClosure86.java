package calrira.function;

import calrira.expr.BooleanExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.CalriraEvaluationException2;
import calrira.expr.CalriraException;
import calrira.expr.UnitExpression;

/**
 * True exactly when the argument is a UnitExpression. Lists, strings and other types give false.
 */
class AoClosure86 extends OneArgFunction
{
	final private MathFunctions mX;

	AoClosure86(final MathFunctions mathFunctions, boolean safeToCache)
	{
		super(safeToCache);
		mX = mathFunctions;
	}
	
	protected Expression apply(Environment env, Expression arg0) throws CalriraException, CalriraEvaluationException2
	{
		return BooleanExpression.construct(arg0 instanceof UnitExpression);
	}
}
