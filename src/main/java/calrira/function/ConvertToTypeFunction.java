/*
 * Exposes type conversion as a one-argument function. apply returns whatever
 * Converter.convertToType builds from the argument.
 */
package calrira.function;

import calrira.convert.Converter;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.CalriraException;

class ConvertToTypeFunction extends OneArgFunction
{
	/**
	 * Reference back to the CoreFunctions that created this Java function.
	 */
	private final CoreFunctions coreFunctions;
	
	ConvertToTypeFunction(final CoreFunctions coreFunctions, final boolean cacheable )
	{
		super(cacheable);
		this.coreFunctions = coreFunctions;
	}
	

	protected Expression apply(final Environment env, final Expression param)
		throws CalriraException
	{
		// Unlike the number and string conversions in this package, no environment is passed to
		// the converter here.
		return Converter.convertToType(param);
	}
}
