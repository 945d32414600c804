/*
 * Implements columnize[expr, cols]. The first argument must already be an EnumeratingExpression.
 * The second must convert to a positive int. TableFormatter.columnize then lays the elements out
 * in that many columns with the calling environment. Checks run in argument order, so a wrong
 * first argument is reported before the column count is examined.
 */
package calrira.function;

import calrira.errors.NotAnIntegerException;
import calrira.expr.EnumeratingExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.text.TableFormatter;

class ColumnizeFunction extends BinaryFunction {

    private final CoreFunctions coreFunctions;

    ColumnizeFunction(CoreFunctions coreFunctions, boolean cacheable) throws CalriraException {
        super(cacheable);
        this.coreFunctions = coreFunctions;
    }

    //-------- evaluate ---------------------------------------------------------
    protected Expression apply(Environment env, Expression arg1, Expression arg2) throws CalriraException {
        try {
            Expression expr = arg1;
            if (!(expr instanceof EnumeratingExpression))
                throw new EvaluationException("columnize[expr, cols]: First expression must be an enumerating expression (array, set, etc.).", this);

            EnumeratingExpression ee = (EnumeratingExpression) expr;

            Expression columnExpr = arg2;
            // A value that CoreFunctions.toInt cannot turn into an int raises
            // NotAnIntegerException, which the catch below rewords as a columnize error.
            int columns = CoreFunctions.toInt(columnExpr);

            // Zero and negative counts are rejected; cols of -2, for example, gives a message
            // ending in "Value was -2".
            if (columns <= 0)
                throw new EvaluationException("columnize[expr, cols]: columns must be a positive integer.  Value was " + columns, this);

            return TableFormatter.columnize(ee, columns, env);
        } catch (NotAnIntegerException e) {
            // This catches the integer conversion error
            throw new EvaluationException("columnize[expr, cols]: columns does not fit into an int", this);
        }
    }
}
