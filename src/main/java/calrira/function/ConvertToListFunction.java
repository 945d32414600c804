package calrira.function;

import calrira.convert.Converter;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.CalriraException;

/**
 * Passes its argument to Converter.convertToList and returns the result unchanged; any error comes
 * from that converter.
 */
class ConvertToListFunction extends OneArgFunction
{
	/**
	 * Reference back to the CoreFunctions that created this Java function.
	 */
	private final CoreFunctions coreFunctions;
	
	ConvertToListFunction(final CoreFunctions coreFunctions, final boolean assumeEvaluatedArguments )
	{
		super(assumeEvaluatedArguments);
		this.coreFunctions = coreFunctions;
	}
	

	protected Expression evaluateUnary(final Environment env, final Expression param)
		throws CalriraException
	{
		return Converter.convertToList(param);
	}
}
