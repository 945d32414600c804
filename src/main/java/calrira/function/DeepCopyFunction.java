/*
 * Returns a deep copy of its argument when the argument supports one, and otherwise returns the
 * argument object itself.
 */
package calrira.function;

import calrira.expr.DeepCopyable;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.CalriraException;

class DeepCopyFunction extends OneArgFunction
{
	/**
	 * Reference back to the CoreFunctions that created this Java function.
	 */
	private final CoreFunctions coreFunctions;

	DeepCopyFunction(final CoreFunctions coreFunctions, final boolean cacheable )
	{
		super(cacheable);
		this.coreFunctions = coreFunctions;
	}
	
	
	protected Expression apply(final Environment env, final Expression param)
		throws CalriraException
	{
		// Integer.MAX_VALUE is passed as the argument to deepCopy. An argument that is not
		// DeepCopyable is returned as the same object, not copied.
		if (param instanceof DeepCopyable)
			return ((DeepCopyable) param).deepCopy(Integer.MAX_VALUE);
		else
			return param;
	}
}
