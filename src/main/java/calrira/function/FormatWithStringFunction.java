/*
 * Formats the first argument through env.format, using the second argument's text as the format,
 * and returns the output as a StringValue. A non-string second argument raises an error attached
 * to that argument rather than to the function.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.StringValue;

class FormatWithStringFunction extends BinaryFunction {

  private final CoreFunctions coreFunctions;

  FormatWithStringFunction(final CoreFunctions coreFunctions, final boolean cacheable) throws EvaluationException {
    super(cacheable);
    this.coreFunctions = coreFunctions;
  }

  protected Expression apply(final Environment env, final Expression arg0, final Expression arg1) throws EvaluationException {
    if (arg1 instanceof calrira.expr.StringExpression)
      return new StringValue(env.format(arg0, ((calrira.expr.StringExpression) arg1).getString()));
    throw new EvaluationException("Second argument to format[expr, format] should be a string.", arg1);
  }
}
