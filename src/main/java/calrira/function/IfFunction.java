package calrira.function;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.numeric.NumericException;

/**
 * One-argument built-in whose result comes from ConditionalEvaluator.evaluateIf with the calling
 * environment.
 */
class IfFunction extends OneArgFunction {

    private final CoreFunctions coreFunctions;

    IfFunction(CoreFunctions coreFunctions, boolean cacheable) throws CalriraException, NumericException {
        super(cacheable);
        this.coreFunctions = coreFunctions;
    }

    //-------- evaluate ---------------------------------------------------------
    protected Expression apply(Environment env, Expression arg1) throws EvaluationException, NumericException, CalriraException {
        // Passes the argument and the environment through and returns the result unchanged.
        return ConditionalEvaluator.evaluateIf(arg1, env);
    }
}
