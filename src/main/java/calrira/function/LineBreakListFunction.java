/*
 * Returns the line-break segmentation of a string argument, using the TextSegmenter.lineBreakList
 * overload that takes no locale. Any non-string argument raises an error that quotes the formatted
 * argument.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.text.TextSegmenter;

class LineBreakListFunction extends OneArgFunction {

  private final CoreFunctions coreFunctions;

  LineBreakListFunction(final CoreFunctions coreFunctions, final boolean cacheable) throws EvaluationException {
    super(cacheable);
    this.coreFunctions = coreFunctions;
  }

  protected Expression apply(final Environment env, final Expression arg0) throws CalriraException {

    if (arg0 instanceof calrira.expr.StringExpression) {
      return TextSegmenter.lineBreakList(((calrira.expr.StringExpression) arg0).getString());
    }
    throw new EvaluationException("Arguments to lineBreakList[str] must " + "be a string.  Argument was: " + env.format(arg0), this);
  }
}
