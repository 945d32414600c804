/*
 * Extracts one column of a two-dimensional list via ArrayUtils.getColumn. The column index is
 * converted and range-checked before the array type is examined, and every failure, whether a
 * non-integer column, a negative column, a non-list array or a structural error in the rows, is
 * reported as an EvaluationException prefixed getColumn.
 */
package calrira.function;

import calrira.errors.NotAnIntegerException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.InvalidChildException;
import calrira.expr.ListExpression;
import calrira.expr.ArrayUtils;

class GetColumnFunction extends ThreeArgFunction {
  private final CoreFunctions coreFunctions;


  GetColumnFunction(CoreFunctions coreFunctions, boolean cacheable) throws EvaluationException {
    super(cacheable);
    this.coreFunctions = coreFunctions;
  }


  protected Expression apply(Environment environment, Expression arg1, Expression arg2, Expression oobParam)
    throws EvaluationException
  {
    try {
      // A non-integer throws NotAnIntegerException, caught by the outer handler, whose message
      // shows the original argument rather than a converted number.
      int columnIndex = CoreFunctions.toInt(arg2);

      // Only negative values are rejected; column 0 passes.
      if (columnIndex < 0)
        throw new EvaluationException("getColumn: column must be a positive integer.  Column was " + columnIndex, this);

      if (!(arg1 instanceof ListExpression)) {
        throw new EvaluationException(
          "getColumn: first argument must be a two-dimensional array.  Type was " + arg1.getTypeName(), this);
      }

      Expression column = null;

      // oobParam is handed to ArrayUtils.getColumn as is. A structural InvalidChildException is
      // rethrown as an EvaluationException without its detail.
      try {
        column = ArrayUtils.getColumn((ListExpression) arg1, columnIndex, oobParam);
      } catch (InvalidChildException ice) {
        throw new EvaluationException("getColumn: InvalidChildException when processing.", this);
      }

      return column;

    } catch (NotAnIntegerException nie) {
      throw new EvaluationException("getColumn: column must be a positive integer.  Column was " + arg2, this);
    }
  }
}
