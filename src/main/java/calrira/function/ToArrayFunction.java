package calrira.function;

import calrira.expr.ArrayUtils;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.CalriraException;

/**
 * array[x] and toArray[x]: a list as is, the elements of an enumeration as a new list, any other
 * value as a one-element list; any error comes from ArrayUtils.toList.
 */
class ToArrayFunction extends OneArgFunction
{
	/**
	 * Reference back to the CoreFunctions that created this Java function.
	 */
	private final CoreFunctions coreFunctions;
	
	ToArrayFunction(final CoreFunctions coreFunctions, final boolean cacheable )
	{
		super(cacheable);
		this.coreFunctions = coreFunctions;
	}
	

	protected Expression apply(final Environment env, final Expression param)
		throws CalriraException
	{
		// The result of ArrayUtils.toList is returned directly, so a list argument comes back as
		// the same value.
		return ArrayUtils.toList(param, env);
	}
}
