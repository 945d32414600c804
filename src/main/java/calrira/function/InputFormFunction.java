package calrira.function;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.StringValue;

/**
 * Formats the argument with the format from InputFormFormatter, returning the result as a
 * string.
 */
class InputFormFunction extends OneArgFunction {

  private final CoreFunctions coreFunctions;

  InputFormFunction(final CoreFunctions coreFunctions, final boolean cacheable) {
    super(cacheable);
    this.coreFunctions = coreFunctions;
  }

  protected Expression apply(final Environment env, final Expression arg0) throws EvaluationException {
    // The format is fetched from InputFormFormatter on each call, so the one it holds at that
    // moment is used.
    return new StringValue(env.format(arg0, calrira.format.InputFormFormatter.INSTANCE.getFormat()));
  }
}
