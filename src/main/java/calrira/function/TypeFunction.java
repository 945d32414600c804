package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringValue;

/**
 * type[x]: the name of the type of a value, as a string ("Unit", "String", "List", "Symbol", ...).
 */
class TypeFunction extends OneArgFunction
{
	private final CoreFunctions coreFunctions;

	TypeFunction(final CoreFunctions coreFunctions, final boolean cacheable)
	{
		super(cacheable);
		this.coreFunctions = coreFunctions;
	}

	protected Expression apply(final Environment env, final Expression arg)
	{
		// The name comes from the value itself, so each expression class decides the string, and
		// no argument is rejected.
		return new StringValue(arg.getTypeName());
	}
}
