/*
 * Backs a two-argument built-in that forwards both arguments, in their original order, and the
 * calling environment to ExpressionFunctions.nth1, returning its result as it is.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionFunctions;
import calrira.expr.CalriraException;

/**
 * Two-argument built-in passing both arguments, in order, to ExpressionFunctions.nth1.
 */
class Nth1Function extends BinaryFunction {

    private final CoreFunctions coreFunctions;
    Nth1Function(CoreFunctions coreFunctions, boolean cacheable) throws CalriraException {
        super(cacheable);
        this.coreFunctions = coreFunctions;
    }

    //-------- evaluate ---------------------------------------------------------
    protected Expression apply(Environment env, Expression arg1, Expression arg2) throws CalriraException {
        // No checks are done here, so invalid lists or indexes are handled and reported by nth1.
        return ExpressionFunctions.nth1(arg1, arg2, env);
    }
}
