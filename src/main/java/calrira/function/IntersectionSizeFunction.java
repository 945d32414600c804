/*
 * Counts the elements two sets have in common. Anything other than two SetExpressions raises an
 * EvaluationException that shows both formatted arguments.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.DimensionlessUnitExpression;
import calrira.expr.SetExpression;
import calrira.expr.SetUtils;

class IntersectionSizeFunction extends BinaryFunction
{
	/**
	 * Reference back to the CoreFunctions that created this Java function.
	 */
	private final CoreFunctions coreFunctions;
	
	IntersectionSizeFunction(final CoreFunctions coreFunctions,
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
		if (param1 instanceof SetExpression && param2 instanceof SetExpression)
		{
			// SetUtils.intersectionCount returns a long, so the count never has to be built as a
			// set first.
			long num =
				SetUtils.intersectionCount((SetExpression) param1, (SetExpression) param2, env);

			// The count is cast to int because DimensionlessUnitExpression.fromInt takes an int.
			return DimensionlessUnitExpression.fromInt((int) num);
		}
		
		// No coercion such as SetUtils.toSet is tried here. A list paired with a set, for example,
		// ends in this error.
		throw new EvaluationException("Arguments to intersectionSize[a,b] must both be " +
										"sets.  Arguments were [" +
										env.format(param1) + "," +
										env.format(param2) + "]", this);
	}
}
