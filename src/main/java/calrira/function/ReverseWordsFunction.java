/*
 * Reverses the word order of a string argument with TextSegmenter.reverseWords and wraps the
 * returned text in a new StringValue. Any non-string argument raises an error whose message
 * includes the formatted argument.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.StringValue;
import calrira.text.TextSegmenter;

class ReverseWordsFunction extends OneArgFunction {

  private final CoreFunctions coreFunctions;

  ReverseWordsFunction(final CoreFunctions coreFunctions, final boolean cacheable) throws EvaluationException {
    super(cacheable);
    this.coreFunctions = coreFunctions;
  }

  protected Expression apply(final Environment env, final Expression arg0) throws CalriraException {

    if (arg0 instanceof calrira.expr.StringExpression) {
      return new StringValue(TextSegmenter.reverseWords(((calrira.expr.StringExpression) arg0).getString()));
    }
    throw new EvaluationException("Arguments to reverseWords[str] must " + "be a string.  Argument was: " + env.format(arg0), this);
  }
}
