package calrira.function;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.StringValue;

/**
 * Formats the argument with the format from InputFormUnicodeFormatter, returning the result as a
 * string.
 */
class FormatTryFunction extends OneArgFunction {

  private final CoreFunctions coreFunctions;

  FormatTryFunction(final CoreFunctions coreFunctions, final boolean hints) {
    super(hints);
    this.coreFunctions = coreFunctions;
  }

  protected Expression apply(final Environment env, final Expression arg0) throws EvaluationException {
    return new StringValue(env.format(arg0, calrira.format.InputFormUnicodeFormatter.INSTANCE.getFormat()));
  }
}
