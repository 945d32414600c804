package calrira.function;

import calrira.expr.CalriraException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringValue;
import calrira.format.ExpressionFormatter;
import calrira.format.Formatter;

/**
 * oldToString[x]: x in the output form with the default number display, ignoring setEngineering,
 * rationalAsFloat and the other number settings.
 */
class OldToStringFunction extends OneArgFunction {

  private final CoreFunctions coreFunctions;

  OldToStringFunction(final CoreFunctions coreFunctions, final boolean cacheable) {
    super(cacheable);
    this.coreFunctions = coreFunctions;
  }

  /**
   * A new default Formatter disregards the display settings that newToString applies.
   */
  protected Expression apply(final Environment env, final Expression arg0) throws CalriraException {
    ExpressionFormatter f = env.getExpressionFormatterManager().getDefaultFormatter();
    return new StringValue(f.format(arg0, env, new Formatter(), false));
  }
}
