/*
 * Backs a one-argument built-in that hands its argument and the calling environment to
 * CountDictionary.countToDict and returns that result as is. The constructor only forwards the
 * cacheable flag to OneArgFunction and keeps the CoreFunctions reference.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.numeric.NumericException;

/**
 * One-argument built-in whose result comes from CountDictionary.countToDict with the calling
 * environment.
 */
class CountToDictFunction extends OneArgFunction {

    private final CoreFunctions coreFunctions;

    CountToDictFunction(CoreFunctions coreFunctions, boolean cacheable) throws CalriraException, NumericException {
        super(cacheable);
        this.coreFunctions = coreFunctions;
    }

    //-------- evaluate ---------------------------------------------------------
    protected Expression apply(Environment env, Expression arg1) throws EvaluationException, NumericException, CalriraException {
        // Nothing is checked here, so any EvaluationException or NumericException from countToDict
        // reaches the caller unchanged.
        return CountDictionary.countToDict(arg1, env);
    }
}
