package calrira.function;

import calrira.expr.ConditionalUtils;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.InvalidChildException;
import calrira.expr.EvaluationException;
import calrira.expr.CalriraException;

/**
 * Variant of the ternary function; see ConditionalUtils.ternaryChecked.
 */
class TernaryExprCheckedFunction extends FourArgFunction {
   	private final CoreFunctions coreFunctions;
    TernaryExprCheckedFunction(CoreFunctions coreFunctions, boolean showUnitsInResult) throws InvalidChildException, EvaluationException {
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
		// This matches TernaryExprFunction except that it calls ternaryChecked. Any difference in
		// how the condition is handled lives there.
		return ConditionalUtils.ternaryChecked(condition, trueResult, falseResult, env);
	}
}
