package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionFunctions;
import calrira.expr.CalriraException;

/**
 * Built-in that hands its single argument, with the calling environment, to
 * ExpressionFunctions.rest and returns that result unchanged.
 */
class RestFunction extends OneArgFunction {

    private final CoreFunctions coreFunctions;

    RestFunction(CoreFunctions coreFunctions, boolean cacheable) {
        super(cacheable);
        this.coreFunctions = coreFunctions;
    }

    //-------- evaluate ---------------------------------------------------------
    protected Expression apply(Environment env, Expression arg1) throws CalriraException {
        // All behaviour, including what an empty argument gives, lives in
        // ExpressionFunctions.rest; this class only adapts it to one argument.
        return ExpressionFunctions.rest(arg1, env);
    }
}
