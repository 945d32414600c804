package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.CalriraEvaluationException2;
import calrira.expr.CalriraException;

/**
 * Conversion to an integer-valued expression is done entirely by MathFunctions.toIntegerValue.
 */
class AoClosure90 extends OneArgFunction
{
	final private MathFunctions mX;

	AoClosure90(final MathFunctions mathFunctions, boolean safeToCache)
	{
		super(safeToCache);
		mX = mathFunctions;
	}
	
	protected Expression apply(Environment env, Expression arg0) throws CalriraException, CalriraEvaluationException2
	{
		return MathFunctions.toIntegerValue(arg0);
	}
}
