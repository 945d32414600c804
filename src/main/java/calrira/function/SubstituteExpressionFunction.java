package calrira.function;

import calrira.expr.CalriraException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.symbolic.SymbolicUtils;

/**
 * substituteExpression[expr, from, to]: the expression with every part that has the structure of
 * from replaced by to.  The result is not evaluated.
 */
class SubstituteExpressionFunction extends ThreeArgFunction
{
	private final CoreFunctions coreFunctions;

	SubstituteExpressionFunction(final CoreFunctions coreFunctions, final boolean cacheable)
	{
		super(cacheable);
		this.coreFunctions = coreFunctions;
	}

	protected Expression apply(final Environment env, final Expression expr, final Expression from,
							   final Expression to)
		throws CalriraException
	{
		// The three arguments go to SymbolicUtils.substitute in order, and the result is returned
		// without being evaluated again.
		return SymbolicUtils.substitute(expr, from, to, env);
	}
}
