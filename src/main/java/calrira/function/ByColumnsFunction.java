/*
 * Converts a list argument to an int array with ArrayUtils.toIntArray and turns it into a column
 * indexer via ColumnIndexer.create. A non-list argument and a list the conversion rejects end in
 * the same EvaluationException.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ListExpression;
import calrira.expr.ArrayUtils;

class ByColumnsFunction extends OneArgFunction {
  private final CoreFunctions coreFunctions;
  

  ByColumnsFunction(CoreFunctions coreFunctions, boolean cacheable) throws EvaluationException {
    super(cacheable);
    this.coreFunctions = coreFunctions;
  }


  protected Expression apply(Environment environment, Expression firstArg) throws EvaluationException {
    // An EvaluationException from the conversion is swallowed so control falls through to the
    // single error message below.
    try {
      if (firstArg instanceof ListExpression) {
        ListExpression listEx = (ListExpression) firstArg;
        return ColumnIndexer.create(ArrayUtils.toIntArray(listEx, environment));
      }
    } catch (EvaluationException ee) {
    }

    throw new EvaluationException("Argument to byColumns[x] must be an array of non-negative integers.", firstArg);
  }
}
