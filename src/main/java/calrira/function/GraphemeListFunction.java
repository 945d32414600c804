/*
 * Splits a string argument into graphemes with TextSegmenter.graphemeList and returns that
 * expression as is. Unlike the length function, this call passes no environment to the segmenter.
 * Non-string arguments raise an error that shows the formatted argument.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.text.TextSegmenter;

class GraphemeListFunction extends OneArgFunction {

  private final CoreFunctions coreFunctions;

  GraphemeListFunction(final CoreFunctions coreFunctions, final boolean cacheable) throws EvaluationException {
    super(cacheable);
    this.coreFunctions = coreFunctions;
  }

  protected Expression apply(final Environment env, final Expression arg0) throws CalriraException {

    if (arg0 instanceof calrira.expr.StringExpression) {
      return TextSegmenter.graphemeList(((calrira.expr.StringExpression) arg0).getString());
    }
    throw new EvaluationException("Arguments to graphemeList[str] must " + "be a string.  Argument was: " + env.format(arg0), this);
  }
}
