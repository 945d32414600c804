package calrira.function;

import calrira.expr.EnumerationState;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.StringExpression;
import calrira.expr.StringValue;

/**
 * splitLines[str]: the lines of the string, split at "\n", "\r\n" or "\r", without the line ends.
 * A line end at the very end of the string starts no further line.
 */
class SplitLinesFunction extends OneArgFunction {
  SplitLinesFunction(CoreFunctions coreFunctions, boolean cacheable) {
    super(cacheable);
  }

  protected Expression apply(Environment env, Expression arg) {
    // Only strings are split; any other value is rejected, and its formatted form is shown rather
    // than converted.
    if (!(arg instanceof StringExpression))
      throw new EvaluationException("splitLines[str]: the argument must be a string.  It was: " + env.format(arg), arg);
    // String.lines yields no line for an empty string and none after a final line end: "a\nb\n"
    // gives ["a", "b"].
    EnumerationState ret = new EnumerationState(4);
    ((StringExpression) arg).getString().lines().forEach(line -> ret.appendChild(new StringValue(line)));
    return ret;
  }
}
