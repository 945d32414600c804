package calrira.function;

import calrira.expr.EvaluationException;
import calrira.expr.ChildrenExpression;
import calrira.expr.Environment;
import calrira.expr.EnumerationState;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.RegexpExpression;
import calrira.expr.StringValue;
import calrira.expr.StringExpression;

import java.util.Vector;

/**
 * split[splitter, str]: splits a string by a regular expression pattern or by a string.
 */
class SplitFunction extends BinaryFunction {
       private final CoreFunctions coreFunctions;

       SplitFunction(CoreFunctions coreFunctions, boolean cacheable) throws EvaluationException {
	super(cacheable);
	this.coreFunctions = coreFunctions; 
}

	/**
	 * Evaluate the method based on parsed arguments
	 *
	 * @param env the environment to evaluate in
	 * @param arg1 The pattern or string to split by
	 * @param arg2 The string to split
	 * @return An array of strings with the input split by the pattern/string
	 */
	protected Expression apply(Environment env, Expression arg1, Expression arg2) throws CalriraException
	{

		// The string to split is checked first. A bad second argument is reported even when the
		// first is also wrong.
		if (! (arg2 instanceof StringExpression)) {
			throw new EvaluationException("Second argument to split must be a string.", arg2);
		}

		// Pattern splitting. A new Perl5Matcher is built on every call rather than shared.
		if (arg1 instanceof RegexpExpression) {
			RegexpExpression pattern = ((RegexpExpression) arg1);
			org.apache.oro.text.regex.Pattern p = pattern.getPattern();
			String splitThis = ((StringExpression) arg2).getString();

			org.apache.oro.text.regex.Perl5Matcher m = new org.apache.oro.text.regex.Perl5Matcher();
			Vector results = org.apache.oro.text.regex.Util.split(m, p, splitThis);
			// The result array is sized to the vector's count, and each element is cast to String
			// in order.
			int size = results.size();
			ChildrenExpression r = new EnumerationState(size);
			for (int idx = 0; idx < size; idx++) {
				r.appendChild(new StringValue((String) results.elementAt(idx)));
			}
			return r;
		}
    else
		if (arg1 instanceof StringExpression)
		{
			// The whole StringExpression is handed to StringSplitter, not its extracted String.
			StringExpression splitThis = (StringExpression)arg2;
			String splitBy = ((StringExpression) arg1).getString();

			
			return StringSplitter.split(splitThis, splitBy);
		}
		// Reached only when the first argument is neither a pattern nor a string.
		throw new EvaluationException("First argument to split must be a pattern or a string.", arg1);
	}

}
