/*
 * Answers whether a string ends with a suffix, as a boolean value; StartsWithFunction.string
 * supplies the first string's text.
 */
package calrira.function;

import calrira.expr.BooleanValues;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringExpression;

/** endsWith[str, suffix]: true if the string ends with the suffix. */
class EndsWithFunction extends BinaryFunction {
  EndsWithFunction(CoreFunctions coreFunctions, boolean cacheable) {
    super(cacheable);
  }

  protected Expression apply(Environment env, Expression str, Expression suffix) {
    String s = StartsWithFunction.string(env, "endsWith", str, suffix);
    // An empty suffix always gives true, as String.endsWith does.
    return BooleanValues.fromBoolean(s.endsWith(((StringExpression) suffix).getString()));
  }
}
