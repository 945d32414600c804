package calrira.function;

import calrira.expr.CalriraException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ListExpression;
import calrira.expr.StringExpression;
import calrira.formatting.ExpressionConstructors;

/**
 * constructExpression[name, children]: builds an unevaluated expression of the named kind (an
 * operator such as "+", or "FunctionCall", "List", "Symbol") from a list of children.
 */
class ConstructExpressionFunction extends BinaryFunction
{
	ConstructExpressionFunction(final CoreFunctions coreFunctions, final boolean cacheable)
	{
		super(cacheable);
	}

	protected Expression apply(final Environment env, final Expression name, final Expression children)
		throws CalriraException
	{
		// Both arguments are checked before anything is built. An empty children list is passed on
		// as is.
		if (!(name instanceof StringExpression) || !(children instanceof ListExpression))
			throw new EvaluationException("Arguments to constructExpression should be [name, list of "
				+ "children].", this);
		// The name is used as given, so a name ExpressionConstructors does not know is handled
		// there.
		return ExpressionConstructors.construct(((StringExpression) name).getString(), children, env);
	}
}
