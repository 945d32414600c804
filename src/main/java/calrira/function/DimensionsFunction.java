/*
 * Lists dimension names from two registries: every base dimension by index, then each named
 * dimension list whose name is not a base dimension.
 */
package calrira.function;

import calrira.expr.CalriraException;
import calrira.expr.EnumerationState;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringValue;

/**
 * dimensions[]: the names of the dimensions, the base ones (length, ...) first, then the named
 * ones (velocity, ...).
 */
class DimensionsFunction extends NoArgFunction {

  DimensionsFunction(final CoreFunctions coreFunctions, final boolean cacheable) {
    super(cacheable);
  }

  protected Expression doNoArgFunction(final Environment env) throws CalriraException {
    EnumerationState result = new EnumerationState(0);
    // getLastIndex is the highest index, not a count, so the test uses <=.
    for (int i = 0; i <= env.getDimensionManager().getLastIndex(); i++)
      result.appendChild(new StringValue(env.getDimensionManager().getDimension(i).getName()));
    // Names that are also base dimensions are skipped, so no name appears twice.
    for (String name : env.getDimensionListManager().getNames())
      if (env.getDimensionManager().indexOf(name) < 0)
        result.appendChild(new StringValue(name));
    return result;
  }
}
