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
class TernaryExprCheckedFunction extends ThreeArgFunction {
   	private final CoreFunctions coreFunctions;
    TernaryExprCheckedFunction(CoreFunctions coreFunctions, boolean showUnitsInResult) throws InvalidChildException, EvaluationException {
		super(showUnitsInResult);
		this.coreFunctions = coreFunctions; 
		
	}

	/**
	 * Evaluate the method based on parsed arguments
	 *
	 * @param env       The environment to evaluate in
	 * @param condition The list to slice
	 * @param trueResult The index the slice starts at
	 * @param falseResult the number of elements in the slice
	 * @return the slice
	 */
	protected Expression apply(Environment env, Expression condition,
		Expression trueResult, Expression falseResult)
		throws CalriraException {
		// This matches TernaryExprFunction except that the third argument is a length.
		return ArrayUtils.sliceLength(ArrayUtils.toList(condition, env), trueResult, falseResult, env);
	}
}
