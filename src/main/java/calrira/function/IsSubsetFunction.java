/*
 * Tests whether the first set is a subset of the second. It delegates to SetUtils.isSubset with
 * its flag set to false, and rejects any pair that is not two SetExpressions.
 */
package calrira.function;

import calrira.expr.BooleanValues;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.SetExpression;
import calrira.expr.SetUtils;

class IsSubsetFunction extends BinaryFunction
{
	/**
	 * Reference back to the CoreFunctions that created this Java function.
	 */
	private final CoreFunctions coreFunctions;
	
	IsSubsetFunction(final CoreFunctions coreFunctions, final boolean cacheable )
		throws CalriraException
	{
		super(cacheable);
		this.coreFunctions = coreFunctions;
	}

	protected Expression apply(final Environment env,
										final Expression param1, final Expression param2)
		throws CalriraException
	{
		if (param1 instanceof SetExpression && param2 instanceof SetExpression)
		{
			// The false flag is the only difference from isProperSubset[a,b], which passes true.
			return BooleanValues.fromBoolean(SetUtils.isSubset((SetExpression) param1,
																	   (SetExpression) param2, false, env));
		}
		
		// The message does not show which arguments were given.
		throw new EvaluationException("Arguments to isSubset[a,b] must both be sets.", this);
	}
}
