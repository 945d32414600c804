/*
 * Sorts its argument with DefaultOrderer.INSTANCE through ArraySorter and returns the list that
 * was sorted.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.ListExpression;
import calrira.expr.ArrayUtils;

class SortDefaultFunction extends OneArgFunction {
  private final CoreFunctions coreFunctions;

  SortDefaultFunction(CoreFunctions core, boolean cacheable)
    throws CalriraException
  {
    super(cacheable);
    coreFunctions = core;
  }

  protected Expression apply(Environment environment, Expression firstArg)
    throws CalriraException
  {
    // Non-list arguments are converted with ArrayUtils.toList first, and the converted list is the
    // one sorted and returned.
    if (!(firstArg instanceof ListExpression)) {
      firstArg = ArrayUtils.toList(firstArg, environment);
    }
    ListExpression list = (ListExpression) firstArg;
    // The final null fills the slot where the three-argument sort passes its extra argument.
    ArraySorter.sort(list, DefaultOrderer.INSTANCE, environment, null);
    return list;
  }
}
