/*
 * getOperatorPrecedence[expr] hands its single argument unchanged to
 * MathFunctions.operatorPrecedence. The result, and what happens for an expression without an
 * operator, come entirely from that method.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.errors.CalriraEvaluationException;
import calrira.expr.CalriraException;

/**
 * getOperatorPrecedence[expr]: the precedence of an operator expression, from
 * MathFunctions.operatorPrecedence.
 */
class OperatorPrecedenceFunction extends OneArgFunction
{
	final private MathFunctions owner;

	OperatorPrecedenceFunction(final MathFunctions mathFunctions, boolean cacheable)
	{
		super(cacheable);
		owner = mathFunctions;
	}
	
	protected Expression apply(Environment env, Expression arg0) throws CalriraException, CalriraEvaluationException
	{
		return MathFunctions.operatorPrecedence(arg0);
	}
}
