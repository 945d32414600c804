package calrira.function;

import calrira.expr.CalriraException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.BooleanValue;
import calrira.expr.NullValue;
import calrira.format.Formatter;

/**
 * showApproximations[bool]: while true, fractions are shown with their decimal value, 1/4 (~0.25).
 */
class ShowApproximationsFunction extends OneArgFunction {

  private final CoreFunctions coreFunctions;

  ShowApproximationsFunction(final CoreFunctions coreFunctions, final boolean hints) {
    super(hints);
    this.coreFunctions = coreFunctions;
  }

  protected Expression apply(final Environment env, final Expression arg0) throws CalriraException {
    env.getSecurityHelper().checkSetGlobalFlag();
    if (!(arg0 instanceof BooleanValue))
      throw new EvaluationException("Argument to showApproximations[x] should be boolean.", arg0);
    env.getExpressionFormatterManager().getDefaultFormatter().getDefaultOptions()
      .setOption(Formatter.SHOW_APPROXIMATIONS, ((BooleanValue) arg0).getBoolean());
    return NullValue.INSTANCE;
  }
}
