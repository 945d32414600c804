/*
 * Orders expressions by their second child (index 1), as the Orderer used for sorting, through one
 * shared INSTANCE. Comparison failures reach callers as EvaluationException.
 */
package calrira.function;

import calrira.numeric.NumericArgumentException;
import calrira.errors.NotComparableException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionComparator;
import calrira.expr.CalriraException;

public class ArgumentComparator implements Orderer {
    public static final ArgumentComparator INSTANCE = new ArgumentComparator();

    private ArgumentComparator() {
    }

    public int compare(Expression a, Expression b, Environment env, Expression node) throws CalriraException {
        try {
            Expression aval = a.getChild(1);
            Expression bval = b.getChild(1);

            // The values are passed b first, then a, so the result is the reverse of the order
            // ExpressionComparator gives for a against b.
            return ExpressionComparator.compare(bval, aval, env);
        } catch (NotComparableException ee) {
            throw new EvaluationException(ee.getMessage(), null);
        } catch (NumericArgumentException nae) {
            throw new EvaluationException(nae.getMessage(), null);
        }
    }

}
