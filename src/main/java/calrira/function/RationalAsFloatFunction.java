package calrira.function;

import calrira.expr.CalriraException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.BooleanValue;
import calrira.expr.NullValue;
import calrira.format.Formatter;

/**
 * rationalAsFloat[bool]: while true, fractions are shown as decimal numbers, 1/4 as 0.25.
 */
class RationalAsFloatFunction extends OneArgFunction {

  private final CoreFunctions coreFunctions;

  RationalAsFloatFunction(final CoreFunctions coreFunctions, final boolean hints) {
    super(hints);
    this.coreFunctions = coreFunctions;
  }

  protected Expression apply(final Environment env, final Expression arg0) throws CalriraException {
    env.getSecurityHelper().checkSetGlobalFlag();
    if (!(arg0 instanceof BooleanValue))
      throw new EvaluationException("Argument to rationalAsFloat[x] should be boolean.", arg0);
    env.getExpressionFormatterManager().getDefaultFormatter().getDefaultOptions()
      .setOption(Formatter.RATIONAL_AS_FLOAT, ((BooleanValue) arg0).getBoolean());
    return NullValue.INSTANCE;
  }
}
