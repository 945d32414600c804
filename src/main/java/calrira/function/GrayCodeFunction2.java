package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.CalriraException;

/**
 * One-argument built-in whose result is a GrayCodeEnumerator built directly from the argument
 * expression.
 */
class GrayCodeFunction2 extends OneArgFunction {

    private final CoreFunctions coreFunctions;

    GrayCodeFunction2(CoreFunctions coreFunctions, boolean cacheable) {
        super(cacheable);
        this.coreFunctions = coreFunctions;
    }

    //-------- evaluate---------------------------------------------------
    protected Expression apply(Environment env, Expression arg1) throws CalriraException {
        // The argument is passed as it stands, with no integer check, unlike the two-argument
        // GrayCodeEnumerator constructor.
        return new GrayCodeEnumerator(arg1);
    }
}
