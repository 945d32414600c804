/*
 * Evaluates rationalAsFloat[bool] by handing the argument to SetEngineeringFunction.setFlag with
 * the RATIONAL_AS_FLOAT option, which checks permission, requires a boolean and sets that option
 * in the default formatter's default options.
 */
package calrira.function;

import calrira.expr.CalriraException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.format.Formatter;

/**
 * rationalAsFloat[bool]: while true, fractions are shown as decimal numbers, 1/4 as 0.25.
 */
class RationalAsFloatFunction extends OneArgFunction {

  private final CoreFunctions coreFunctions;

  RationalAsFloatFunction(final CoreFunctions coreFunctions, final boolean cacheable) {
    super(cacheable);
    this.coreFunctions = coreFunctions;
  }

  protected Expression apply(final Environment env, final Expression arg0) throws CalriraException {
    // The name string is used only in setFlag's error message for a non-boolean argument.
    return SetEngineeringFunction.setFlag(env, arg0, Formatter.RATIONAL_AS_FLOAT, "rationalAsFloat");
  }
}
