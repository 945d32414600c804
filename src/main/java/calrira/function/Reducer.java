package calrira.function;

import calrira.expr.BinaryOperatorExpression;
import calrira.expr.CalriraException;
import calrira.expr.Environment;
import calrira.expr.Expression;

/**
 * Folds the elements of a list into one value by addition.
 */
public class Reducer {
	private Reducer() {
	}

	/** The initial value plus every element of the list, in order. */
	public static Expression reduce(Expression list, Expression initial, Environment env) throws CalriraException {
		// An empty list returns initial unchanged.
		Expression result = initial;
		for (int i = 0; i < list.getChildCount(); i++)
			result = BinaryOperatorExpression.compute("+", result, list.getChild(i), env);
		return result;
	}
}
