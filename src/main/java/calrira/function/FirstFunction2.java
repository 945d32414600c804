/*
 * Backs a one-argument built-in whose whole evaluation is a single call to
 * ExpressionFunctions.first. The constructor just forwards the cacheable flag and keeps the
 * CoreFunctions reference.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionFunctions;
import calrira.expr.CalriraException;

/**
 * One-argument built-in that delegates to ExpressionFunctions.first with the calling
 * environment.
 */
class FirstFunction2 extends OneArgFunction {

    private final CoreFunctions coreFunctions;

    FirstFunction2(CoreFunctions coreFunctions, boolean cacheable) throws CalriraException {
        super(cacheable);
        this.coreFunctions = coreFunctions;
    }

    //-------- evaluate ---------------------------------------------------------
    protected Expression apply(Environment env, Expression arg1) throws CalriraException {
        // No argument check happens here; errors for unsuitable input come from
        // ExpressionFunctions.first itself.
        return ExpressionFunctions.first(arg1, env);
    }
}
