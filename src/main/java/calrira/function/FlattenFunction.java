/*
 * Flattens nested lists into one list, depth first, keeping left-to-right order. A non-list
 * argument is first turned into a list with ArrayUtils.toList; the recursive helper then walks
 * each level and appends every non-list leaf to one shared result.
 */
package calrira.function;

import calrira.expr.EnumerationState;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.ListExpression;
import calrira.expr.ArrayUtils;

class FlattenFunction extends OneArgFunction {
  private final CoreFunctions coreFunctions;

  FlattenFunction(CoreFunctions coreFunctions, boolean cacheable) throws CalriraException {
    super(cacheable);
    this.coreFunctions = coreFunctions;
  }


  protected Expression apply(Environment env, Expression firstArg)
    throws CalriraException
  {
    // Be sure first argument is a list expression
    if (!(firstArg instanceof ListExpression)) {
      firstArg = ArrayUtils.toList(firstArg, env);
    }

    ListExpression arr = (ListExpression) firstArg;

    // The capacity is only the top-level child count; leaves from nested lists are added beyond it
    // with appendChild.
    EnumerationState result = new EnumerationState(arr.getChildCount());
    flatten(arr, result);

    return result;
  }


  private void flatten(ListExpression arr, EnumerationState result)
    throws CalriraException
  {
    int numChildren = arr.getChildCount();
    for (int i = 0; i < numChildren; i++) {
      Expression child = arr.getChild(i);
      if (child instanceof ListExpression) {
        // Recursion handles any depth: [1, [2, [3]], 4] yields [1, 2, 3, 4], and an empty sublist
        // contributes nothing.
        flatten((ListExpression) child, result);
      } else {
        result.appendChild(child);
      }
    }

  }
}
