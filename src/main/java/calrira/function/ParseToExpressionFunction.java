/*
 * Parses a string argument into an expression using the environment's parser. apply runs the
 * security helper's eval check first, then returns what env.parse builds. A non-string argument
 * raises an EvaluationException.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.errors.CalriraEvaluationException;
import calrira.expr.CalriraException;
import calrira.expr.Constants;
import calrira.expr.StringExpression;

/**
 * Calrira function parseToExpression[].
 */
class ParseToExpressionFunction extends OneArgFunction
{
	
	/**
	 * Reference back to the CoreFunctions that created this Java function.
	 */
	private final CoreFunctions coreFunctions;
	
	ParseToExpressionFunction(final CoreFunctions coreFunctions,
							  final boolean cacheable )
		throws EvaluationException, CalriraEvaluationException
	{
		super(cacheable);
		this.coreFunctions = coreFunctions;
	}
	

	protected Expression apply(final Environment env, final Expression textStr)
		throws CalriraEvaluationException, CalriraException
	{
		if (textStr instanceof StringExpression)
		{
			// The eval check is outside the try below, so anything it throws reaches the caller
			// instead of becoming UNDEFINED.
			env.getSecurityHelper().checkEval();
			
			try
			{
				return env.parse(((StringExpression) textStr).getString());
			} catch (final Throwable e)
			{
				// Any error while parsing yields undefined.
			}
			// Every Throwable thrown during parsing ends here, including Errors. So a syntax error
			// and any other failure both yield UNDEFINED.
			return Constants.UNDEFINED;
			

		} else
			throw new EvaluationException("Argument to parseToExpression must be a string.",
										  textStr);
	}
}
