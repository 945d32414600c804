/*
 * Returns a table of the functions known to the environment. The enumeration is the same one the
 * function-names function uses, but here FunctionTableMapper turns each entry into a table row.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.FunctionTableMapper;
import calrira.expr.MappedEnumerationExpression;

class FunctionTableFunction extends NoArgFunction
{
	/**
	 * Reference back to the CoreFunctions that created this Java function.
	 */
	private final CoreFunctions coreFunctions;
	
	FunctionTableFunction(final CoreFunctions coreFunctions,
						  final boolean cacheable )
	{
		super(cacheable);
		this.coreFunctions = coreFunctions;
	}
	

	protected Expression doNoArgFunction(final Environment env)
		throws CalriraException
	{
		// Only the mapper differs from FunctionNamesFunction. This one comes from calrira.expr and
		// not from this package.
		return new MappedEnumerationExpression(
			env.getFunctionManager().getFunctionEnumeration(), FunctionTableMapper.INSTANCE);
	}
}
