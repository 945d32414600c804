/*
 * Hands a two-dimensional list and a column index to ArrayUtils.removeColumn and returns the same
 * list object it was given. Validation runs in a fixed order: integer conversion of the index, a
 * negativity check, then the list type check, so a bad index is reported even when the array is
 * also wrong.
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

class RemoveColumnFunction extends BinaryFunction {
  private final CoreFunctions coreFunctions;


  RemoveColumnFunction(CoreFunctions coreFunctions, boolean cacheable) throws CalriraException {
    super(cacheable);
    this.coreFunctions = coreFunctions;
  }

  protected Expression apply(Environment environment, Expression firstArg, Expression secondArg)
    throws CalriraException
  {
    try {
      // A non-integer index throws NotAnIntegerException, caught at the end and reported with the
      // original argument's text.
      int columnIndex = CoreFunctions.toInt(secondArg);

      if (columnIndex < 0)
        throw new EvaluationException("removeColumn: column must be a positive integer.  Column was " + columnIndex,
          this);

      if (!(firstArg instanceof ListExpression)) {
        throw new EvaluationException(
          "removeColumn: first argument must be a two-dimensional array.  Type was " + firstArg.getTypeName(), this);
      }

      try {
        // InvalidChildException from the helper becomes an EvaluationException without the
        // helper's own detail.
        ArrayUtils.removeColumn((ListExpression) firstArg, columnIndex, environment);
      } catch (InvalidChildException ice) {
        throw new EvaluationException("removeColumn: InvalidChildException when processing.", this);
      }

      return firstArg;

    } catch (NotAnIntegerException nie) {
      throw new EvaluationException("removeColumn: column must be a positive integer.  Column was " + secondArg, this);
    }
  }
}
