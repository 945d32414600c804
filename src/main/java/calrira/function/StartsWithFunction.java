package calrira.function;

import calrira.expr.BooleanValues;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.StringExpression;

/** startsWith[str, prefix]: true if the string begins with the prefix. */
class StartsWithFunction extends BinaryFunction {
  StartsWithFunction(CoreFunctions coreFunctions, boolean cacheable) {
    super(cacheable);
  }

  protected Expression apply(Environment env, Expression str, Expression prefix) {
    // string() checks both arguments, and that check is what makes the cast of prefix below hold.
    String s = string(env, "startsWith", str, prefix);
    return BooleanValues.fromBoolean(s.startsWith(((StringExpression) prefix).getString()));
  }

  /** The string of startsWith or endsWith after checking that both arguments are strings. */
  static String string(Environment env, String name, Expression str, Expression part) {
    // Both arguments are checked at once, so one message names both values. Callers may cast part
    // to StringExpression after this returns.
    if (!(str instanceof StringExpression) || !(part instanceof StringExpression))
      throw new EvaluationException(name + ": the first two arguments must be strings.  They were: " +
                                    env.format(str) + " and " + env.format(part), str);
    return ((StringExpression) str).getString();
  }
}
