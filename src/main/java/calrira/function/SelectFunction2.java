package calrira.function;

import calrira.expr.CalriraException;
import calrira.expr.Environment;
import calrira.expr.Expression;

/**
 * select[list, f, extra]: the elements of the list for which f[element, extra] is true.
 */
class SelectFunction2 extends ThreeArgFunction {
  SelectFunction2(CoreFunctions coreFunctions, boolean cacheable) {
    super(cacheable);
  }

  protected Expression apply(Environment env, Expression list, Expression f, Expression extra) throws CalriraException {
    // extra goes to every call of f as its second argument, and true keeps the elements where f is
    // true.
    return SelectExpressionFunction.create(list, f, extra, true, "select[list, f, extra]", env);
  }
}
