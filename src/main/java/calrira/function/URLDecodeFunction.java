package calrira.function;

import calrira.expr.EvaluationException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.StringValue;
import calrira.expr.StringExpression;
import calrira.io.UrlUtils;

import java.io.UnsupportedEncodingException;

/**
 * Binary builtin URLDecode[str, encoding], the counterpart of URLEncodeFunction with the same
 * argument rules.
 */
class URLDecodeFunction extends BinaryFunction {
   private final CoreFunctions coreFunctions;
	URLDecodeFunction(CoreFunctions coreFunctions, boolean cacheable) throws EvaluationException {
		super(cacheable);
		this.coreFunctions = coreFunctions; 
	}
	

	/**
	 * Evaluate the method based on parsed arguments
	 *
	 * @param env The environment to evaluate in
	 * @param arg1 The input URL
	 * @param arg2 The encoding name
	 * @return The URL-decoded string
	 */
	protected Expression apply(Environment env, Expression arg1, Expression arg2)
		throws CalriraException {
		// Both arguments must be string values; anything else fails before any decoding is
		// attempted.
		if (! (arg1 instanceof StringExpression) || ! (arg2 instanceof StringExpression))
		{
			throw new EvaluationException("Arguments to URLDecode must both be strings, " +
										  "with the second being a valid encoding type.", this);
		}

		String input = ((StringExpression)arg1).getString();
		String encoding = ((StringExpression)arg2).getString();

		try
		{
			// An unknown encoding name is turned into an EvaluationException that names URLDecode.
			return new StringValue(UrlUtils.decode(input, encoding));
		}
		catch (UnsupportedEncodingException e)
		{
			throw new EvaluationException("Unsupported encoding in call to URLDecode:\n" +
				"  " + e, this);
		}
	}
}
