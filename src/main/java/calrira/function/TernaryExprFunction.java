package calrira.function;

import calrira.expr.ConditionalUtils;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.InvalidChildException;
import calrira.expr.EvaluationException;
import calrira.expr.CalriraException;

/**
 * Ternary function, chooses between two results by a condition.
 */
class TernaryExprFunction extends FourArgFunction {
   	private final CoreFunctions coreFunctions;
	
    TernaryExprFunction(CoreFunctions coreFunctions, boolean showUnitsInResult) throws InvalidChildException, EvaluationException {
		super(showUnitsInResult);
		this.coreFunctions = coreFunctions; 
		
	}
	
	/**
	 * Evaluate the method based on parsed arguments
	 *
	 * @param env       The environment to evaluate in
	 * @param condition The condition to evaluate.
	 * @param trueResult The result to return if the condition is true
	 * @param falseResult the result to return if the condition is false
	 * @return the result chosen by the condition
	 */
	protected Expression apply(Environment env, Expression condition,
		Expression trueResult, Expression falseResult)
		throws CalriraException {
		// No checks are made here. Choosing between the results is left entirely to
		// ConditionalUtils.ternary, with the arguments passed in order.
		return ConditionalUtils.ternary( condition, trueResult, falseResult, env);
	}

}
