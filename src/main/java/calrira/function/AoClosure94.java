package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.CalriraEvaluationException2;
import calrira.expr.CalriraException;

/**
 * The two-argument form; it passes both arguments unchanged to NumericOperation.
 */
class AoClosure94 extends TwoArgFunction
{
	final private MathFunctions mX;

	AoClosure94(final MathFunctions mathFunctions, boolean safeToCache) throws CalriraException
	{
		super(safeToCache);
		mX = mathFunctions;
	}
	protected Expression apply(Environment env, Expression arg0, Expression arg1) throws CalriraException, CalriraEvaluationException2
	{
		return NumericOperation.apply(arg0, arg1, env);
	}
}
