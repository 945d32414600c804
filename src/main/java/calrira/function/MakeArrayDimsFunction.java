package calrira.function;

import calrira.expr.EvaluationException;
import calrira.expr.ArrayUtils;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.ListExpression;

/**
 * makeArray[dims]: creates an N-dimensional array with the given dimensions.
 */
class MakeArrayDimsFunction extends OneArgFunction {
   private final CoreFunctions coreFunctions;

	MakeArrayDimsFunction(CoreFunctions coreFunctions, boolean cacheable) throws EvaluationException {
		super(cacheable);
		this.coreFunctions = coreFunctions; 
	}
		
	/**
	 * Evaluate the method based on parsed arguments
	 *
	 * @param env The environment to evaluate in
	 * @param arg1 The dimensions of the result
	 * @return A new array if the arguments match up properly
	 */
	protected Expression apply(Environment env, Expression arg1)
		throws EvaluationException {
		
		if (arg1 instanceof ListExpression) {
			// CalriraException must be caught too, since this apply declares only
			// EvaluationException. Every failure therefore ends in the message below.
			try {
				// Both extra arguments are null.
				return ArrayUtils.makeArray((ListExpression) arg1, null, null, env);
			} catch (EvaluationException ee) {
			} catch (CalriraException ce) {
			}
		}
		throw new EvaluationException("First argument to makeArray must be an array of integers " +
                    "indicating the dimensions of the array, such as [2,3].  "+
                    "Value was " + env.format(arg1), arg1);
	}
}
