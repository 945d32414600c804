/*
 * Counts the graphemes in a string argument with TextSegmenter.graphemeLength, which also receives
 * the environment, and returns the count as a dimensionless integer.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.DimensionlessUnitExpression;
import calrira.text.TextSegmenter;

class GraphemeLengthFunction extends OneArgFunction {

  private final CoreFunctions coreFunctions;

  GraphemeLengthFunction(final CoreFunctions coreFunctions, final boolean cacheable) throws EvaluationException {
    super(cacheable);
    this.coreFunctions = coreFunctions;
  }

  protected Expression apply(final Environment env, final Expression arg0) throws CalriraException {

    if (arg0 instanceof calrira.expr.StringExpression) {
      return DimensionlessUnitExpression.fromInt(TextSegmenter.graphemeLength(((calrira.expr.StringExpression) arg0).getString(), env));
    }
    // For any non-string argument, env.format renders it into the message so the caller can see
    // what was passed.
    throw new EvaluationException("Arguments to graphemeLength[str] must " + "be a string.  Argument was: " + env.format(arg0), this);
  }
}
