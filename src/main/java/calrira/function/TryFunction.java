package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionFunctions;
import calrira.expr.CalriraException;

/**
 * One-argument built-in that delegates to ExpressionFunctions.last with the calling
 * environment.
 */
class TryFunction extends OneArgFunction {

    private final CoreFunctions coreFunctions;

    TryFunction(CoreFunctions coreFunctions, boolean success) throws CalriraException {
        super(success);
        this.coreFunctions = coreFunctions;
    }

    //-------- evaluate ---------------------------------------------------------
    protected Expression apply(Environment env, Expression arg1) throws CalriraException {
        return ExpressionFunctions.last(arg1, env);
    }
}
