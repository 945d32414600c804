package calrira.function;

import calrira.expr.ArrayFunctions;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.CalriraException;

/**
 * Two-argument built-in that builds its result through ArrayFunctions.createVector with the
 * environment.
 */
class VectorFunction extends BinaryFunction {

    private final CoreFunctions coreFunctions;

    VectorFunction(CoreFunctions coreFunctions, boolean success) throws CalriraException {
        super(success);
        this.coreFunctions = coreFunctions;
    }

    //-------- evaluate ---------------------------------------------------------
    protected Expression evaluate(Environment env, Expression arg1, Expression arg2) throws CalriraException {
        return ArrayFunctions.createVector(arg1, arg2, env);
    }
}
