package calrira.function;

import calrira.expr.CalriraException;
import calrira.expr.Environment;
import calrira.expr.Expression;

/**
 * remove[list, f, extra]: the elements of the list for which f[element, extra] is false.
 */
class RemoveFunction2 extends ThreeArgFunction {
  RemoveFunction2(CoreFunctions coreFunctions, boolean cacheable) {
    super(cacheable);
  }

  protected Expression apply(Environment env, Expression list, Expression f, Expression extra) throws CalriraException {
    // Same as select[list, f, extra] but with false, which keeps the elements where the test
    // fails.
    return SelectExpressionFunction.create(list, f, extra, false, "remove[list, f, extra]", env);
  }
}
