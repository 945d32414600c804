package calrira.function;

import calrira.expr.CalriraException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringValue;

/**
 * newToString[x]: x in the output form with the current display settings, as print shows it.
 */
class NewToStringFunction extends OneArgFunction {

  private final CoreFunctions coreFunctions;

  NewToStringFunction(final CoreFunctions coreFunctions, final boolean cacheable) {
    super(cacheable);
    this.coreFunctions = coreFunctions;
  }

  /**
   * env.format applies the current display settings, so the same value can give different strings
   * after those settings change.
   */
  protected Expression apply(final Environment env, final Expression arg0) throws CalriraException {
    return new StringValue(env.format(arg0));
  }
}
