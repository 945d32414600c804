/*
 * Passes a two-dimensional list, a column index and a value to ArrayUtils.insertColumn and then
 * returns that same list object, so any change the helper makes is visible through the result. The
 * index is converted and checked for negativity before the array's type is tested; non-integer
 * indexes, negative indexes, non-list arrays and InvalidChildException all end as
 * EvaluationExceptions prefixed insertColumn.
 */
package calrira.function;

import calrira.errors.NotAnIntegerException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.InvalidChildException;
import calrira.expr.ListExpression;
import calrira.expr.ArrayUtils;

class InsertColumnFunction extends ThreeArgFunction {
  private final CoreFunctions coreFunctions;
  

  InsertColumnFunction(CoreFunctions coreFunctions, boolean cacheable) throws EvaluationException {
    super(cacheable);
    this.coreFunctions = coreFunctions;
  }


  protected Expression apply(Environment environment, Expression arg1, Expression arg2, Expression arg3)
    throws CalriraException
  {
    try {
      // A non-integer index throws NotAnIntegerException, which the outer catch reports with the
      // original argument's text.
      int columnIndex = CoreFunctions.toInt(arg2);

      if (columnIndex < 0)
        throw new EvaluationException("insertColumn: column must be a positive integer.  Column was " + columnIndex, this);

      if (!(arg1 instanceof ListExpression)) {
        throw new EvaluationException(
          "insertColumn: first argument must be a two-dimensional array.  Type was " + arg1.getTypeName(), this);
      }

      try {
        ArrayUtils.insertColumn((ListExpression) arg1, columnIndex, arg3, environment);
      } catch (InvalidChildException ice) {
        // The helper's InvalidChildException is replaced by a fixed message, so its own detail
        // does not reach the caller.
        throw new EvaluationException("insertColumn: InvalidChildException when processing.", this);
      }

      // Returns arg1 itself rather than a new list.
      return arg1;

    } catch (NotAnIntegerException nie) {
      throw new EvaluationException("insertColumn: column must be a positive integer.  Column was " + arg2, this);
    }
  }
}
