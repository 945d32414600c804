package calrira.function;

import calrira.expr.ArrayUtils;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.InvalidChildException;
import calrira.expr.EvaluationException;
import calrira.expr.CalriraException;

/**
 * sliceLength[list, start, length]: length elements from index start; see ArrayUtils.sliceLength.
 */
class SliceLengthFunction extends ThreeArgFunction {
   	private final CoreFunctions coreFunctions;
    /**
     * The constructor passes the flag to ThreeArgFunction and records the creating CoreFunctions.
     * Nothing in this body throws the exceptions named in its signature.
     */
    SliceLengthFunction(CoreFunctions coreFunctions, boolean cacheable) throws InvalidChildException, EvaluationException {
		super(cacheable);
		this.coreFunctions = coreFunctions; 
		
	}

	/**
	 * Evaluate the method based on parsed arguments
	 *
	 * @param env       The environment to evaluate in
	 * @param list The list to slice
	 * @param start The index the slice starts at
	 * @param length the number of elements in the slice
	 * @return the slice
	 */
	protected Expression apply(Environment env, Expression list,
		Expression start, Expression length)
		throws CalriraException {
		// This matches SliceFunction except that the third argument is a length.
		return ArrayUtils.sliceLength(ArrayUtils.toList(list, env), start, length, env);
	}
}
