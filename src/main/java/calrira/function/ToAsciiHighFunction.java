/*
 * Converts a string argument with IdnaUtils.toAsciiHigh and returns the result as a string
 * expression. Any non-string argument raises an error attached to that argument.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.StringValue;

class ToAsciiHighFunction extends OneArgFunction {

  private final CoreFunctions coreFunctions;

  ToAsciiHighFunction(final CoreFunctions coreFunctions, final boolean cacheable) throws EvaluationException {
    super(cacheable);
    this.coreFunctions = coreFunctions;
  }

  protected Expression apply(final Environment env, final Expression arg0) throws EvaluationException {
    if (arg0 instanceof calrira.expr.StringExpression) {
      final String orig = ((calrira.expr.StringExpression) arg0).getString();
      final String ret = calrira.text.IdnaUtils.toAsciiHigh(orig);
      // Be efficient if we can return the original unaltered string.
      if (orig == ret) {
        return arg0;
      }
      return new StringValue(ret);
    }
    throw new EvaluationException("Argument to toASCIIHigh should be a string.", arg0);
  }
}
