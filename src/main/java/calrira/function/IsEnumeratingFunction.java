package calrira.function;

import calrira.expr.BooleanValues;
import calrira.expr.ConditionalUtils;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;

/**
 * Returns the result of ConditionalUtils.isEnumerating as a boolean value.
 */
class IsEnumeratingFunction extends OneArgFunction
{
	private final CoreFunctions coreFunctions;

	IsEnumeratingFunction(CoreFunctions coreFunctions, boolean cacheable)
	{
		super(cacheable);
		this.coreFunctions = coreFunctions; 
	}

	protected Expression apply(Environment env, Expression arg) throws EvaluationException
	{
		// This always returns a boolean value, never a converted argument. The test itself is
		// ConditionalUtils.isEnumerating.
		return BooleanValues.fromBoolean(ConditionalUtils.isEnumerating(arg));
	}
}
