/*
 * Passes its argument to the environment's outputln and returns the shared NullValue instance,
 * making the call useful only for what it writes.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.NullValue;

class OutputlnFunction extends OneArgFunction {
  private final CoreFunctions coreFunctions;


  OutputlnFunction(CoreFunctions coreFunctions, boolean cacheable) {
    super(cacheable);
    this.coreFunctions = coreFunctions;
  }


  protected Expression apply(Environment environment, Expression firstArg) {
    environment.outputln(firstArg);
    return NullValue.INSTANCE;
  }
}
