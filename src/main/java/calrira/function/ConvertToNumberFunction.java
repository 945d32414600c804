/*
 * Exposes number conversion as a one-argument function. apply gives its argument and the
 * environment to Converter.convertToNumber and returns that result as is.
 */
package calrira.function;

import calrira.convert.Converter;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.CalriraException;

class ConvertToNumberFunction extends OneArgFunction
{
	/**
	 * Reference back to the CoreFunctions that created this Java function.
	 */
	private final CoreFunctions coreFunctions;
	
	ConvertToNumberFunction(final CoreFunctions coreFunctions,
							final boolean cacheable )
	{
		super(cacheable);
		this.coreFunctions = coreFunctions;
	}
	

	protected Expression apply(final Environment env, final Expression param)
		throws CalriraException
	{
		// Any CalriraException raised by the converter reaches the caller unchanged.
		return Converter.convertToNumber(param, env);
	}
}
