package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.NullValue;

/** println[]: writes an empty line and returns the null value. */
class OutputlnFunction2 extends NoArgFunction {
  OutputlnFunction2(CoreFunctions coreFunctions, boolean cacheable) {
    super(cacheable);
  }

  protected Expression doNoArgFunction(Environment env) {
    // The null value is returned so the call itself shows no result.
    env.outputln("");
    return NullValue.INSTANCE;
  }
}
