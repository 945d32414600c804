package calrira.function;

import calrira.expr.BooleanValues;
import calrira.expr.ConditionalUtils;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;

/**
 * Returns the result of ConditionalUtils.isString as a boolean value.
 */
class IsStringFunction extends OneArgFunction
{
	private final CoreFunctions coreFunctions;
	IsStringFunction(CoreFunctions coreFunctions, boolean cacheable)
	{
		super(cacheable);
		this.coreFunctions = coreFunctions; 
	}

	protected Expression apply(Environment env, Expression arg) throws EvaluationException
	{
		// This always returns a boolean value, never a converted argument. The test itself is
		// ConditionalUtils.isString.
		return BooleanValues.fromBoolean(ConditionalUtils.isString(arg));
	}

}
