package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.ExpressionFunctions;
import calrira.expr.CalriraException;

/**
 * Built-in taking two arguments that are passed in order to ExpressionFunctions.rest along
 * with the environment.
 */
class RestFunction2 extends BinaryFunction {

    private final CoreFunctions coreFunctions;

    RestFunction2(CoreFunctions coreFunctions, boolean cacheable) {
        super(cacheable);
        this.coreFunctions = coreFunctions;
    }

    //-------- evaluate ---------------------------------------------------------
    protected Expression apply(Environment env, Expression arg1, Expression arg2) throws CalriraException {
        // Passes arg1 then arg2, in call order, to the two-argument ExpressionFunctions.rest;
        // nothing is checked here.
        return ExpressionFunctions.rest(arg1, arg2, env);
    }
}
