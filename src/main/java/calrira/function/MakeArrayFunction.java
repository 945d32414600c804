package calrira.function;

import calrira.expr.EvaluationException;
import calrira.expr.ArrayUtils;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.ListExpression;

/**
 * makeArray[dims, arg2, arg3]: creates an N-dimensional array with the given dimensions.
 */
class MakeArrayFunction extends ThreeArgFunction {
       private final CoreFunctions coreFunctions;
       MakeArrayFunction(CoreFunctions coreFunctions, boolean cacheable) throws CalriraException {
	super(cacheable);
   	this.coreFunctions = coreFunctions; 
}

	/**
	 * Evaluate the method based on parsed arguments
	 *
	 * @param env The environment to evaluate in
	 * @param arg1 The dimensions of the result
	 * @param arg2 Second argument passed on to the array builder
	 * @param arg3 Third argument passed on to the array builder
	 * @return A new array if the arguments match up properly
	 */
	protected Expression apply(Environment env, Expression arg1, Expression arg2, Expression arg3)
		throws EvaluationException, CalriraException {
		
		// Dimensions are accepted only as a list.
		if (arg1 instanceof ListExpression) {
			// An EvaluationException from makeArray is swallowed and replaced by the dimensions
			// message below, losing its own detail. Other CalriraExceptions propagate unchanged.
			try {
				return ArrayUtils.makeArray((ListExpression) arg1, arg2, arg3, env);
			} catch (EvaluationException ee) {
			}
		}
		// Also reached when arg1 is not a list. The message shows arg1 as the environment formats
		// it.
		throw new EvaluationException("First argument to makeArray must be an array of integers " +
                    "indicating the dimensions of the array, such as [2,3].  "+
                    "Value was " + env.format(arg1), arg1);
	}
}
