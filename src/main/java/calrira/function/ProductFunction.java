package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.errors.CalriraEvaluationException;
import calrira.expr.CalriraException;
import calrira.expr.Constants;

/**
 * The one-argument form of a NumericOperation call; undef stands for the omitted second
 * argument, as in the one-argument sum.
 */
class ProductFunction extends OneArgFunction
{
	final private MathFunctions owner;

	ProductFunction(final MathFunctions mathFunctions, boolean cacheable) throws CalriraException
	{
		super(cacheable);
		owner = mathFunctions;
	}
	/**
	 * Shares NumericOperation.apply with ProductListFunction; only the UNDEFINED second argument
	 * tells the one-argument call apart.
	 */
	protected Expression apply(Environment env, Expression arg0) throws CalriraException, CalriraEvaluationException
	{
		// One-argument form: uses the default second argument
		return NumericOperation.apply(arg0, Constants.UNDEFINED, env);
	}
}
