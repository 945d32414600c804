/*
 * Passes its single argument and the environment straight to ArrayUtils.toColumns, which does all
 * the conversion; this function adds no checks of its own, so any error comes from there.
 */
package calrira.function;

import calrira.expr.ArrayUtils;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.CalriraException;

/**
 * Convert the argument to columnar format.
 */
class UnzipFunction extends OneArgFunction 
{
	private final CoreFunctions coreFunctions;
	
	UnzipFunction(CoreFunctions coreFunctions, boolean cacheable) throws CalriraException {
		super(cacheable);
		this.coreFunctions = coreFunctions;
	}

	protected Expression apply(Environment env, Expression list) throws CalriraException {
		return ArrayUtils.toColumns(list, env);
	}
}
