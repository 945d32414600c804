/*
 * Resolves the ordering from the second argument the same way as the two-argument sort, a function
 * wrapped in ProcAdapter or a JavaObjectValue holding an Orderer, and passes the third argument
 * through to ArraySorter.sort with the list. The list is converted with ArrayUtils.toList when
 * needed, and the same list object is returned.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.ListExpression;
import calrira.expr.ArrayUtils;
import calrira.java.JavaObjectValue;

  class SortWithOrdererFunction extends ThreeArgFunction {
    private final CoreFunctions coreFunctions;
    

    SortWithOrdererFunction(CoreFunctions coreFunctions, boolean cacheable) throws CalriraException {
      super(cacheable);
      this.coreFunctions = coreFunctions;
    }


    protected Expression apply(Environment environment, Expression firstArg, Expression secondArg, Expression thirdArg)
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

      // A JavaObjectValue not holding an Orderer leaves orderer null, so the error below is
      // thrown.
      if (secondArg instanceof JavaObjectValue) {
        JavaObjectValue jo = (JavaObjectValue) secondArg;
        Object obj = jo.getObject();
        if (obj instanceof Orderer) {
          orderer = (Orderer) obj;
        }
      }

      if (orderer != null) {
        // thirdArg reaches ArraySorter unchanged; this class neither evaluates nor checks it.
        ArraySorter.sort(list, orderer, environment, thirdArg);
      } else {
        throw new EvaluationException("Second argument to sort must be a three-argument function or an Orderer.", secondArg);
      }

      return list;
    }
  }
