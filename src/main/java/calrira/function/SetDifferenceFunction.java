/*
 * Computes setDifference[a,b]. Each argument is first coerced with SetUtils.toSet, and then
 * SetUtils.difference is applied to the two resulting sets.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.SetUtils;

class SetDifferenceFunction extends BinaryFunction
{
	/**
	 * Reference back to the CoreFunctions that created this Java function.
	 */
	private final CoreFunctions coreFunctions;
	
	SetDifferenceFunction(final CoreFunctions coreFunctions,
						  final boolean cacheable )
		throws CalriraException
	{
		super(cacheable);
		this.coreFunctions = coreFunctions;
	}
	

	protected Expression apply(final Environment env,
										final Expression param1,
										final Expression param2)
		throws CalriraException
	{
		// Any EvaluationException, from either coercion or from difference itself, is replaced by
		// one message listing both formatted arguments. The original exception is not attached.
		try
		{
			return SetUtils.difference(
				SetUtils.toSet(param1, env), 
				SetUtils.toSet(param2, env),
				env);
		} catch (EvaluationException ee)
		{
			throw new EvaluationException("Arguments to setDifference[a,b] " +
				"must both be sets, or must be coercible into sets." + 
				"  Arguments were " +
				env.format(param1) + ", " +
				env.format(param2), this);
		}
	}
}
