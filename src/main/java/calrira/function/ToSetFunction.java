package calrira.function;

import calrira.expr.CalriraException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.SetUtils;

/**
 * toSet[x]: the set of the elements of a list or enumeration (each once), a
 * set unchanged, or a one-element set of any other value.
 */
class ToSetFunction extends OneArgFunction {
  ToSetFunction(CoreFunctions coreFunctions, boolean cacheable) {
    super(cacheable);
  }

  protected Expression apply(Environment env, Expression arg) throws CalriraException {
    // Every case, a set passed in included, is left to SetUtils.toSet.
    return SetUtils.toSet(arg, env);
  }
}
