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

  SetEngineeringFunction(final CoreFunctions coreFunctions, final boolean hints) {
    super(hints);
    this.coreFunctions = coreFunctions;
  }

  protected Expression apply(final Environment env, final Expression arg0) throws CalriraException {
    env.getSecurityHelper().checkSetGlobalFlag();
    if (!(arg0 instanceof BooleanValue))
      throw new EvaluationException("Argument to setEngineering[x] should be boolean.", arg0);
    env.getExpressionFormatterManager().getDefaultFormatter().getDefaultOptions()
      .setOption(Formatter.ENGINEERING, ((BooleanValue) arg0).getBoolean());
    return NullValue.INSTANCE;
  }
}
