package calrira.function;

import calrira.expr.BinaryOperatorExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;

/**
 * divide[a, b]: a / b. Works on numbers with units and on lists as the operator does.
 */
class DivideFunction extends BinaryFunction
{
	DivideFunction(MathFunctions owner, boolean cacheable)
	{
		super(cacheable);
	}

	protected Expression apply(Environment env, Expression a, Expression b)
	{
		// Delegates to the "/" operator, so units, lists and division by zero behave exactly as in
		// a/b.
		return BinaryOperatorExpression.compute("/", a, b, env);
	}
}
