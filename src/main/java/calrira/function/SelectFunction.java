package calrira.function;

import calrira.expr.CalriraException;
import calrira.expr.Environment;
import calrira.expr.Expression;

/**
 * select[list, f]: the elements of the list for which the function f is true, or, for a string f,
 * the strings that contain it.
 */
class SelectFunction extends BinaryFunction {
  SelectFunction(CoreFunctions coreFunctions, boolean cacheable) {
    super(cacheable);
  }

  protected Expression apply(Environment env, Expression list, Expression f) throws CalriraException {
    // true keeps the matching elements; null means f is called with the element alone.
    return SelectExpressionFunction.create(list, f, null, true, "select[list, f]", env);
  }
}
