/*
 * Sorts a list with a caller-supplied ordering: a function value, adapted through ProcAdapter, or
 * a JavaObjectValue holding an Orderer. The list is converted with ArrayUtils.toList when needed,
 * and the same list object is returned after sorting.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.ListExpression;
import calrira.expr.ArrayUtils;
import calrira.java.JavaObjectValue;

class SortFunction extends BinaryFunction {
  private final CoreFunctions coreFunctions;
  

  SortFunction(CoreFunctions coreFunctions, boolean cacheable) throws CalriraException {
    super(cacheable);
    this.coreFunctions = coreFunctions;
  }


  protected Expression apply(Environment environment, Expression firstArg, Expression secondArg)
    throws CalriraException
  {
    if (!(firstArg instanceof ListExpression)) {
      firstArg = ArrayUtils.toList(firstArg, environment);
    }

    ListExpression list = (ListExpression) firstArg;

    Orderer orderer = null;

    if (secondArg instanceof FunctionDefinition) {
      orderer = new ProcAdapter((FunctionDefinition) secondArg);
    }

    // The two checks are independent; a JavaObjectValue whose object is not an Orderer leaves
    // orderer null and leads to the error below.
    if (secondArg instanceof JavaObjectValue) {
      JavaObjectValue jo = (JavaObjectValue) secondArg;
      Object obj = jo.getObject();
      if (obj instanceof Orderer) {
        orderer = (Orderer) obj;
      }
    }

    if (orderer != null) {
      // null is passed for the extra sorter argument, which the three-argument form fills with its
      // thirdArg.
      ArraySorter.sort(list, orderer, environment, null);
    } else {
      throw new EvaluationException("Second argument to sort must be a proc.", secondArg);
    }

    return list;
  }
}
