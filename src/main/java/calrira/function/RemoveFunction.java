package calrira.function;

import calrira.expr.CalriraException;
import calrira.expr.Environment;
import calrira.expr.Expression;

/**
 * remove[list, f]: the elements of the list for which the function f is false, or, for a string f,
 * the strings that do not contain it.
 */
class RemoveFunction extends BinaryFunction {
  RemoveFunction(CoreFunctions coreFunctions, boolean cacheable) {
    super(cacheable);
  }

  protected Expression apply(Environment env, Expression list, Expression f) throws CalriraException {
    // false selects the complement of select[list, f]; null means no extra argument is passed to
    // f.
    return SelectExpressionFunction.create(list, f, null, false, "remove[list, f]", env);
  }
}
