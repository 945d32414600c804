/*
 * One-argument function that hands its argument and the environment to ExpressionOps.enumerate, so
 * all type checks and errors come from that call.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionOps;
import calrira.expr.CalriraException;

class EnumerateFunction extends OneArgFunction {

  private final CoreFunctions coreFunctions;

  EnumerateFunction(final CoreFunctions coreFunctions, final boolean cacheable) {
    super(cacheable);
    this.coreFunctions = coreFunctions;
  }

  protected Expression apply(final Environment env, final Expression arg0) throws CalriraException {
    return ExpressionOps.enumerate(arg0, env);
  }
}
