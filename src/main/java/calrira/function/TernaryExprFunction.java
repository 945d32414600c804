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
class TernaryExprFunction extends ThreeArgFunction {
   	private final CoreFunctions coreFunctions;
	
    TernaryExprFunction(CoreFunctions coreFunctions, boolean showUnitsInResult) throws InvalidChildException, EvaluationException {
		super(showUnitsInResult);
		this.coreFunctions = coreFunctions; 
		
	}
	
	/**
	 * Evaluate the method based on parsed arguments
	 *
	 * @param env       The environment to evaluate in
	 * @param condition The list to slice
	 * @param trueResult The index the slice starts at
	 * @param falseResult the index the slice stops before
	 * @return the slice
	 */
	protected Expression apply(Environment env, Expression condition,
		Expression trueResult, Expression falseResult)
		throws CalriraException {
		// No checks are made here. Slicing is left entirely to ArrayUtils.sliceByExpr, with the
		// arguments passed in order.
		return ArrayUtils.sliceByExpr(ArrayUtils.toList(condition, env), trueResult, falseResult, env);
	}

}
