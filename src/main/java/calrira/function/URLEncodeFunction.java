package calrira.function;

import calrira.expr.EvaluationException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.StringValue;
import calrira.expr.StringExpression;
import calrira.text.URLEncoding;

import java.io.UnsupportedEncodingException;

/**
 *  URLEncode[str, encoding]: encodes a string using the named character encoding.
 */
class URLEncodeFunction extends BinaryFunction {
   private final CoreFunctions coreFunctions;
    URLEncodeFunction(CoreFunctions coreFunctions, boolean cacheable) throws EvaluationException {
    	super(cacheable);
    	this.coreFunctions = coreFunctions; 
    }
	

	/**
	 * Evaluate the method based on parsed arguments
	 *
	 * @param env The environment to evaluate in
	 * @param arg1 The input URL
	 * @param arg2 The encoding name
	 * @return The URL-encoded string
	 */
	protected Expression apply(Environment env, Expression arg1, Expression arg2)
		throws CalriraException {
		// Both arguments must already be string values. Numbers and other types are rejected here
		// rather than formatted into text first.
		if (! (arg1 instanceof StringExpression) || ! (arg2 instanceof StringExpression))
		{
			throw new EvaluationException("Arguments to URLEncode must both be strings, " +
										  "with the second being a valid encoding type.", this);
		}

		String input = ((StringExpression)arg1).getString();
		String encoding = ((StringExpression)arg2).getString();

		try
		{
			// An unrecognised encoding name comes back from URLEncoding.encode as
			// UnsupportedEncodingException. It is rethrown as an EvaluationException carrying the
			// original message.
			return new StringValue(URLEncoding.encode(input, encoding));
		}
		catch (UnsupportedEncodingException e)
		{
			throw new EvaluationException("Unsupported encoding in call to URLEncode:\n" +
				"  " + e, this);
		}
	}
}
