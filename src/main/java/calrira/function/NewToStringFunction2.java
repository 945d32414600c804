package calrira.function;

import calrira.errors.NotAnIntegerException;
import calrira.expr.CalriraException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.StringValue;
import calrira.format.ExpressionFormatter;
import calrira.format.Formatter;

/**
 * newToString[x, digits]: x in the output form with the current display settings, reals with the
 * given significant digits.
 */
class NewToStringFunction2 extends BinaryFunction {

  private final CoreFunctions coreFunctions;

  NewToStringFunction2(final CoreFunctions coreFunctions, final boolean cacheable) {
    super(cacheable);
    this.coreFunctions = coreFunctions;
  }

  /**
   * Passing the formatter's default options keeps the current display settings and overrides only
   * the digit count.
   */
  protected Expression apply(final Environment env, final Expression arg0, final Expression arg1) throws CalriraException {
    ExpressionFormatter f = env.getExpressionFormatterManager().getDefaultFormatter();
    Formatter numbers = new Formatter(digits(arg1, "newToString"), f.getDefaultOptions());
    return new StringValue(f.format(arg0, env, numbers, false));
  }

  /** The digits argument of newToString or oldToString (name): a positive integer. */
  static int digits(final Expression arg, final String name) {
    int digits;
    try {
      digits = CoreFunctions.toInt(arg);
    } catch (NotAnIntegerException e) {
      digits = 0;
    }
    if (digits < 1)
      throw new EvaluationException("Second argument to " + name + "[x, digits] should be a "
        + "positive integer.", arg);
    return digits;
  }
}
