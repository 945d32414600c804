/*
 * Three-argument form of common. All three arguments go to CommonFunctions.common with false as
 * the flag, and its result is returned unchanged. It differs from the two-argument form only by
 * passing arg2 instead of null.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.CalriraException;

class CommonFunction3 extends ThreeArgFunction {

  private final CoreFunctions coreFunctions;

  CommonFunction3(final CoreFunctions coreFunctions, final boolean cacheable) throws CalriraException {
    super(cacheable);
    this.coreFunctions = coreFunctions;
  }

  protected Expression apply(final Environment env, final Expression arg0, final Expression arg1, final Expression arg2) throws CalriraException {
    return CommonFunctions.common(arg0, arg1, arg2, env, false);
  }
}
