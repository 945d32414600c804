package calrira.function;

import calrira.expr.CalriraException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.BooleanValue;
import calrira.expr.NullValue;
import calrira.format.Formatter;

/**
 * setEngineering[bool]: while true, real numbers that need an exponent are shown in engineering
 * notation, with an exponent that is a multiple of 3 (12.5e3).
 */
class SetEngineeringFunction extends OneArgFunction {

  private final CoreFunctions coreFunctions;

  SetEngineeringFunction(final CoreFunctions coreFunctions, final boolean cacheable) {
    super(cacheable);
    this.coreFunctions = coreFunctions;
  }

  protected Expression apply(final Environment env, final Expression arg0) throws CalriraException {
    return setFlag(env, arg0, Formatter.ENGINEERING, "setEngineering");
  }

  /**
   * Sets the display option of the default formatter to the boolean arg (name is the function
   * for the error) and returns the null value.
   */
  static Expression setFlag(final Environment env, final Expression arg, final String option, final String name) {
    // The security check comes first, so a denied caller fails before the argument is inspected.
    env.getSecurityHelper().checkSetGlobalFlag();
    // Only a BooleanValue is accepted, so 1 or the string "true" are rejected.
    if (!(arg instanceof BooleanValue))
      throw new EvaluationException("Argument to " + name + "[x] should be boolean.", arg);
    // This changes the default formatter's options for everything formatted afterwards, not just
    // one result.
    env.getExpressionFormatterManager().getDefaultFormatter().getDefaultOptions()
      .setOption(option, ((BooleanValue) arg).getBoolean());
    return NullValue.INSTANCE;
  }
}
