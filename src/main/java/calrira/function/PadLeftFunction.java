package calrira.function;

import calrira.expr.EvaluationException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.StringValue;
import calrira.expr.StringExpression;
import calrira.errors.InvalidTypeException;
import calrira.text.StringUtils;

/**
 * Builtin padLeft[str, width, padChar], taking three arguments.
 */
class PadLeftFunction extends ThreeArgFunction
{
   private final CoreFunctions coreFunctions;
    PadLeftFunction(CoreFunctions coreFunctions, boolean cacheable) throws EvaluationException {
    	super(cacheable);
    	this.coreFunctions = coreFunctions; 
    }

	/**
	 * Evaluate the method based on parsed arguments
	 *
	 * @param env The environment to evaluate in
	 * @param arg1 The input string
	 * @param arg2 The total width of the desired output string
	 * @param arg3 A string of length 1 to pad the input string with.
	 * @return The input string padded to arg2 characters with copies of arg3.
	 */
	protected Expression apply(Environment env, Expression arg1, Expression arg2,
		Expression arg3) throws CalriraException {
		String text;
		
		// The first argument need not be a string. Any other value is rendered with the
		// environment's formatting, so numbers can be padded too.
		if (arg1 instanceof StringExpression)
			text = ((StringExpression)arg1).getString();
		else
			text = env.format(arg1);
		
		// The pad argument must be a string value; unlike the first argument, it is never
		// formatted.
		if (! (arg3 instanceof StringExpression) )
			throw new EvaluationException("Arguments to padLeft[str, width, padChar] must be [string, int, string].", this);

		try
		{
			// A width that cannot be made an int throws InvalidTypeException, which reaches the
			// generic error at the end.
			int desiredLength = CoreFunctions.toInt(arg2);

			// Zero width passes; only negative widths are rejected.
			if (desiredLength < 0)
				throw new EvaluationException("Second argument to padLeft[str, width, padChar] must be a positive integer.  Value was " + desiredLength + ".", this);
	
			String padStr = ((StringExpression)arg3).getString();
			// Exactly one character is required, as measured by StringUtils.length. An empty pad
			// string is rejected here.
			if (StringUtils.length(padStr) != 1)
				throw new EvaluationException("Third argument to padLeft[str, width, padChar] must be a single-character string.  Value was \"" + padStr + "\".", this);
	
			// Index 0 is valid because the length was checked just above.
			String result = StringUtils.padLeft(text, 
				desiredLength, StringUtils.charAt(padStr, 0));
			
			return new StringValue(result);
		} catch (InvalidTypeException ite)
		{
		}
		throw new EvaluationException("Arguments to padLeft[str, width, padChar] must be [string, int, string].", this);

	}

}
