package calrira.function;

import calrira.expr.EvaluationException;
import calrira.expr.ArrayUtils;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.ListExpression;

/**
 * Two-argument makeArray: the dimensions plus one more argument, with null passed for the third
 * slot.
 */
class MakeArrayDefaultFunction extends BinaryFunction {
	   private final CoreFunctions coreFunctions;
    MakeArrayDefaultFunction(CoreFunctions coreFunctions, boolean cacheable) throws CalriraException {
    	super(cacheable);
    	this.coreFunctions = coreFunctions; 
    }
	
	/**
	 * Evaluate the method based on parsed arguments
	 *
	 * @param env The environment to evaluate in
	 * @param arg1 The dimensions of the result
	 * @param arg2 Second argument passed on to the array builder
	 * @return A new array if the arguments match up properly
	 */
	protected Expression apply(Environment env, Expression arg1, Expression arg2)
		throws EvaluationException, CalriraException {
		
		if (arg1 instanceof ListExpression) {
			// An EvaluationException from makeArray is replaced by the dimensions message below.
			// Other CalriraExceptions propagate unchanged.
			try {
				return ArrayUtils.makeArray((ListExpression) arg1, arg2, null, env);
			} catch (EvaluationException ee) {
			}
		}
		throw new EvaluationException("First argument to makeArray must be an array of integers " +
                    "indicating the dimensions of the array, such as [2,3].  "+
                    "Value was " + env.format(arg1), arg1);
	}
}
