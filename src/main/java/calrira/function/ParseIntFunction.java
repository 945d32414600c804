package calrira.function;

import calrira.expr.DimensionlessUnitExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.StringExpression;
import calrira.numeric.InvalidNumberException;
import calrira.numeric.Numeric;

/** parseInt[str]: the integer written in decimal in the string, such as "-42". */
class ParseIntFunction extends OneArgFunction {
  ParseIntFunction(CoreFunctions coreFunctions, boolean cacheable) {
    super(cacheable);
  }

  protected Expression apply(Environment env, Expression str) {
    return parse(env, str, 10);
  }

  /** The integer in the string written in the base (2 to 36), or parseInt's error. */
  static Expression parse(Environment env, Expression str, int base) {
    // A value that is not a string is rejected before parsing, and its formatted form appears in
    // the message.
    if (!(str instanceof StringExpression))
      throw new EvaluationException("parseInt: the argument must be a string.  It was: " + env.format(str), str);
    try {
      return DimensionlessUnitExpression.fromNumeric(Numeric.parse(((StringExpression) str).getString(), base));
    } catch (InvalidNumberException e) {
      throw new EvaluationException("parseInt: \"" + ((StringExpression) str).getString() +
                                    "\" is not an integer in base " + base + ".", str);
    }
  }
}
