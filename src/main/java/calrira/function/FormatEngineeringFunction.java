package calrira.function;

import calrira.expr.CalriraException;
import calrira.expr.Environment;
import calrira.expr.Expression;
/**
 * formatEng[num, divideBy, digits]: num / divideBy in engineering notation (exponent a multiple of
 * 3) with the given significant digits; divideBy is a unit or a string naming one, which is then
 * appended.
 */
class FormatEngineeringFunction extends ThreeArgFunction {

  /**
   * Neither coreFunctions nor cacheable changes behavior beyond what the superclass does with the
   * flag.
   */
  FormatEngineeringFunction(final CoreFunctions coreFunctions, final boolean cacheable) {
    super(cacheable);
  }

  protected Expression apply(final Environment env, final Expression arg0, final Expression arg1, final Expression arg2) throws CalriraException {
    // All checking of the three arguments and the formatting happen in
    // CoreFunctions.formatEngineering.
    return CoreFunctions.formatEngineering(env, arg0, arg1, arg2);
  }
}
