/*
 * getOperatorSymbol[expr] hands its single argument unchanged to MathFunctions.operatorSymbol. The
 * result, and what happens for an expression without an operator, come entirely from that method.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.errors.CalriraEvaluationException;
import calrira.expr.CalriraException;

/**
 * getOperatorSymbol[expr]: the symbol of an operator expression, from MathFunctions.operatorSymbol.
 */
class OperatorSymbolFunction extends OneArgFunction
{
	final private MathFunctions owner;

	OperatorSymbolFunction(final MathFunctions mathFunctions, boolean cacheable)
	{
		super(cacheable);
		owner = mathFunctions;
	}
	
	protected Expression apply(Environment env, Expression arg0) throws CalriraException, CalriraEvaluationException
	{
		return MathFunctions.operatorSymbol(arg0);
	}
}
