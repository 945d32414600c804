/*
 * Trims strings: leading and trailing white space is stripped, and any non-string argument raises
 * an error showing the formatted value.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.StringExpression;
import calrira.expr.StringValue;

/** trim[str]: the string without the white space at its start and end. */
class TrimFunction extends OneArgFunction {
  TrimFunction(CoreFunctions coreFunctions, boolean cacheable) {
    super(cacheable);
  }

  protected Expression apply(Environment env, Expression arg) {
    // String.strip relies on Character.isWhitespace, so Unicode spaces are removed too, not just
    // characters up to U+0020 as with String.trim.
    if (arg instanceof StringExpression)
      return new StringValue(((StringExpression) arg).getString().strip());
    throw new EvaluationException("trim[str]: the argument must be a string.  It was: " + env.format(arg), arg);
  }
}
