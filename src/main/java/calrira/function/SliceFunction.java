package calrira.function;

import calrira.expr.ArrayUtils;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.InvalidChildException;
import calrira.expr.EvaluationException;
import calrira.expr.CalriraException;

/**
 * slice[list, start, end]: the elements from index start up to, not including, end.
 */
class SliceFunction extends ThreeArgFunction {
   	private final CoreFunctions coreFunctions;
	
    /**
     * The constructor passes the flag to ThreeArgFunction and records the creating CoreFunctions.
     * Nothing in this body throws the exceptions named in its signature.
     */
    SliceFunction(CoreFunctions coreFunctions, boolean cacheable) throws InvalidChildException, EvaluationException {
		super(cacheable);
		this.coreFunctions = coreFunctions; 
		
	}
	
	/**
	 * Evaluate the method based on parsed arguments
	 *
	 * @param env       The environment to evaluate in
	 * @param list The list to slice
	 * @param start The index the slice starts at
	 * @param end the index the slice stops before
	 * @return the slice
	 */
	protected Expression apply(Environment env, Expression list,
		Expression start, Expression end)
		throws CalriraException {
		// No checks are made here. Slicing is left entirely to ArrayUtils.sliceByExpr, with the
		// arguments passed in order.
		return ArrayUtils.sliceByExpr(ArrayUtils.toList(list, env), start, end, env);
	}

}
