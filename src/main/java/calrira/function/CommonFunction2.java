/*
 * Two-argument form of common. It passes both arguments to CommonFunctions.common, with null as
 * the third argument and false as the flag, and returns that result unchanged.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.CalriraException;

class CommonFunction2 extends BinaryFunction {

  private final CoreFunctions coreFunctions;

  CommonFunction2(final CoreFunctions coreFunctions, final boolean cacheable) throws CalriraException {
    super(cacheable);
    this.coreFunctions = coreFunctions;
  }

  protected Expression apply(final Environment env, final Expression arg0, final Expression arg1) throws CalriraException {
    return CommonFunctions.common(arg0, arg1, null, env, false);
  }
}
