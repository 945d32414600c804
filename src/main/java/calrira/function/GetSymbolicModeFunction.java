/*
 * Reports the environment's current symbolic-mode flag as a boolean expression.
 */
package calrira.function;

import calrira.expr.BooleanValues;
import calrira.expr.Environment;
import calrira.expr.Expression;

class GetSymbolicModeFunction extends NoArgFunction
{
	/**
	 * Reference back to the CoreFunctions that created this Java function.
	 */
	private final CoreFunctions coreFunctions;
	
	GetSymbolicModeFunction(final CoreFunctions coreFunctions,
							final boolean cacheable )
	{
		super(cacheable);
		this.coreFunctions = coreFunctions;
	}


	protected Expression doNoArgFunction(final Environment env)
	{
		// Reads the flag that setSymbolicMode stores on env. It does not change the flag.
		return BooleanValues.fromBoolean(env.getSymbolicMode());
	}
}
