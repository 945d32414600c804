package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;

/**
 * indexOf[str, substr]: the index (from 0, in code points) of the first occurrence of substr, or
 * -1.
 */
class IndexOfFunction extends BinaryFunction {
  IndexOfFunction(CoreFunctions coreFunctions, boolean cacheable) {
    super(cacheable);
  }

  protected Expression apply(Environment env, Expression str, Expression part) {
    // With no start the search runs forward from index 0.
    return IndexOfFunction2.search(env, "indexOf", str, part, null, false, false);
  }
}
