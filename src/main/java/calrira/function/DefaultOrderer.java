package calrira.function;

import calrira.errors.NotComparableException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionComparator;
import calrira.expr.CalriraException;
import calrira.numeric.NotOrderableException;

/**
 *  This is a default implementation of the Orderer class that uses
 *  the default comparison algorithms to sort.
 */

public class DefaultOrderer implements Orderer {

    public static final DefaultOrderer INSTANCE = new DefaultOrderer();

    /**
     * Singleton. Use INSTANCE.
     */
    private DefaultOrderer() {}

    public int compare(Expression a, Expression b, Environment env, 
            Expression sortSource) throws CalriraException {

        // Comparison failures are wrapped as EvaluationException, so sorters only need to handle
        // CalriraException.
        try {
            return ExpressionComparator.compare(a, b, env);
        } catch (NotComparableException noComparison) {
            throw new EvaluationException(
                    "DefaultOrderer.compare: Arguments were not comparable:\n " +
                    noComparison, a);

        } catch (NotOrderableException noOrder) {
            throw new EvaluationException(
                    "DefaultOrderer.compare: Arguments were not orderable:\n "
                         + noOrder, a);
        }
    }
}
