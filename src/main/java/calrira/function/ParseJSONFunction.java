package calrira.function;

import calrira.expr.EvaluationException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringExpression;
import calrira.parser.JSONParser;

/**
 * parseJSON[str]: parses a JSON string.
 */
class ParseJSONFunction extends OneArgFunction {
   private final CoreFunctions coreFunctions;

	ParseJSONFunction(CoreFunctions coreFunctions, boolean cacheable) throws EvaluationException {
		super(cacheable);
		this.coreFunctions = coreFunctions; 
	}

	/**
	 * Evaluate the method based on parsed arguments
	 *
	 * @param env The environment to evaluate in
	 * @param arg1 The JSON string to parse
	 * @return the parsed expression
	 */
	protected Expression apply(Environment env, Expression arg1) throws EvaluationException {
		// Only string values are parsed; other types are rejected rather than formatted into text.
		if (arg1 instanceof StringExpression) {
			// Any checked failure from JSONParser.parse must be an EvaluationException, since that
			// is all this method declares.
			return JSONParser.parse(((StringExpression) arg1).getString(), env);
		} else {
			throw new EvaluationException("Argument to parseJSON should be a string.", arg1);
		}
	}

}
