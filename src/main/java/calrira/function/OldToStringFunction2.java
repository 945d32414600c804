package calrira.function;

import calrira.expr.CalriraException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringValue;
import calrira.format.ExpressionFormatter;
import calrira.format.Formatter;

/**
 * oldToString[x, digits]: x in the output form with the default number display, reals with the
 * given significant digits.
 */
class OldToStringFunction2 extends BinaryFunction {

  private final CoreFunctions coreFunctions;

  OldToStringFunction2(final CoreFunctions coreFunctions, final boolean cacheable) {
    super(cacheable);
    this.coreFunctions = coreFunctions;
  }

  protected Expression apply(final Environment env, final Expression arg0, final Expression arg1) throws CalriraException {
    ExpressionFormatter f = env.getExpressionFormatterManager().getDefaultFormatter();
    // Only the digit count is given, without the current options, so the other number settings are
    // not used.
    Formatter numbers = new Formatter(NewToStringFunction2.digits(arg1, "oldToString"));
    return new StringValue(f.format(arg0, env, numbers, false));
  }
}
