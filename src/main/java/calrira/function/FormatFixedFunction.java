package calrira.function;

import calrira.expr.CalriraException;
import calrira.expr.Environment;
import calrira.expr.Expression;
/**
 * formatFix[num, divideBy, digits]: num / divideBy with the given digits after the point; divideBy
 * is a unit or a string naming one, which is then appended.
 */
class FormatFixedFunction extends ThreeArgFunction {

  FormatFixedFunction(final CoreFunctions coreFunctions, final boolean cacheable) {
    super(cacheable);
  }

  protected Expression apply(final Environment env, final Expression arg0, final Expression arg1, final Expression arg2) throws CalriraException {
    // Checking and formatting happen entirely in CoreFunctions.formatFixedDigits; this class only
    // gives it three arguments.
    return CoreFunctions.formatFixedDigits(env, arg0, arg1, arg2);
  }
}
