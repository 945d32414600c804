package calrira.function;

import calrira.expr.BooleanValues;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.TruthEvaluator;

/**
 * Evaluates the argument and reports whether its value is true.
 */
class EvaluateFunction extends OneArgFunction
{
	/**
	 * Reference back to the CoreFunctions that created this Java function.
	 */
	private final CoreFunctions coreFunctions;
	
	EvaluateFunction(final CoreFunctions coreFunctions,
					 final boolean cacheable )
		throws CalriraException
	{
		super(cacheable);
		this.coreFunctions = coreFunctions;
	}


	protected Expression apply(final Environment env, final Expression param)
		throws CalriraException
	{
		// The truth test is made on the value that evaluate returns, so param is evaluated once.
		Expression value = param.evaluate(env);
		return BooleanValues.fromBoolean(TruthEvaluator.isTrue(env, value));
	}
}
