/*
 * Returns the names of the functions known to the environment. apply wraps the function manager's
 * enumeration in a MappedEnumerationExpression that applies FunctionNameMapper to each entry.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.MappedEnumerationExpression;

class FunctionNamesFunction extends NoArgFunction
{
	/**
	 * Reference back to the CoreFunctions that created this Java function.
	 */
	private final CoreFunctions coreFunctions;
	
	FunctionNamesFunction(final CoreFunctions coreFunctions,
						  final boolean cacheable )
	{
		super(cacheable);
		this.coreFunctions = coreFunctions;
	}
	

	protected Expression doNoArgFunction(final Environment env)
		throws CalriraException
	{
		// The enumeration is fetched from the environment's function manager inside apply, not
		// held by this object.
		return new MappedEnumerationExpression(
			env.getFunctionManager().getFunctionEnumeration(), FunctionNameMapper.INSTANCE);
	}
}
