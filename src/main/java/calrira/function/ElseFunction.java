package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionFunctions;
import calrira.expr.CalriraException;

/**
 * One-argument built-in that delegates to ExpressionFunctions.first with the calling
 * environment.
 */
class ElseFunction extends OneArgFunction {

    private final CoreFunctions coreFunctions;

    ElseFunction(CoreFunctions coreFunctions, boolean success) throws CalriraException {
        super(success);
        this.coreFunctions = coreFunctions;
    }

    //-------- evaluate ---------------------------------------------------------
    protected Expression apply(Environment env, Expression arg1) throws CalriraException {
        return ExpressionFunctions.first(arg1, env);
    }
}
