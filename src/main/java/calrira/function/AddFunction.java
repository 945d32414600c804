package calrira.function;

import calrira.expr.BinaryOperatorExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;

/**
 * add[a, b]: a + b. Works on numbers with units and on lists as the operator does.
 */
class AddFunction extends BinaryFunction
{
	AddFunction(MathFunctions owner, boolean cacheable)
	{
		super(cacheable);
	}

	protected Expression apply(Environment env, Expression a, Expression b)
	{
		// This uses the same computation as the + operator, so add[a, b] and a + b always agree.
		return BinaryOperatorExpression.compute("+", a, b, env);
	}
}
