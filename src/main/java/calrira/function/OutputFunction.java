/*
 * Sends its argument to the environment's output and returns NullValue.INSTANCE, so the call
 * yields no useful value and serves only for its side effect.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.NullValue;

class OutputFunction extends OneArgFunction {
  private final CoreFunctions coreFunctions;


  OutputFunction(CoreFunctions coreFunctions, boolean cacheable) {
    super(cacheable);
    this.coreFunctions = coreFunctions;
  }


  protected Expression apply(Environment environment, Expression firstArg) {
    environment.output(firstArg);
    return NullValue.INSTANCE;
  }
}
