/*
 * Replaces a column of a two-dimensional list with the values of a second list through
 * ArrayUtils.setColumn. The column index is the third argument here, unlike getColumn and
 * insertColumn, where it is the second.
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

class SetColumnFunction extends ThreeArgFunction {
	 private final CoreFunctions coreFunctions;


	 SetColumnFunction(CoreFunctions functions, boolean cacheable) throws CalriraException {
		 super(cacheable);
		 coreFunctions = functions;
	 }

	protected Expression apply(Environment environment, Expression arg1, Expression arg2, Expression arg3)
    throws CalriraException
  {
    try {
      // The index is read from arg3; a non-integer there is caught below and reported with arg3's
      // text.
      int columnIndex = CoreFunctions.toInt(arg3);

      if (columnIndex < 0)
        throw new EvaluationException("setColumn: column must be a positive integer.  Column was " + columnIndex, this);

      // Both arg1 and arg2 must be lists, and the message reports arg1's type whichever of them
      // failed the test.
      if (!((arg1 instanceof ListExpression) && (arg2 instanceof ListExpression))) {
        throw new EvaluationException(
          "setColumn: first argument must be a two-dimensional array.  Type was " + arg1.getTypeName(), this);
      }

      Expression result = null;

      // Returns whatever ArrayUtils.setColumn produces. InvalidChildException is rethrown without
      // its detail.
      try {
        result = ArrayUtils.setColumn((ListExpression) arg1, (ListExpression) arg2, columnIndex, environment);
      } catch (InvalidChildException ice) {
        throw new EvaluationException("setColumn: InvalidChildException when processing.", this);
      }

      return result;

    } catch (NotAnIntegerException nie) {
      throw new EvaluationException("setColumn: column must be a positive integer.  Column was " + arg3, this);
    }
  }
}
