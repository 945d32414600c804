package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.CalriraException;

/**
 * grayCode[N]: the Gray codes of N bits, as a GrayCodeEnumerator built directly from the argument
 * expression.
 */
class GrayCodeFunction2 extends OneArgFunction {

    private final CoreFunctions coreFunctions;

    /**
     * The enumeration starts at code 0; an N outside 0 to 62 is rejected by the enumerator.
     */
    GrayCodeFunction2(CoreFunctions coreFunctions, boolean cacheable) {
        super(cacheable);
        this.coreFunctions = coreFunctions;
    }

    //-------- evaluate---------------------------------------------------
    protected Expression apply(Environment env, Expression arg1) throws CalriraException {
        // The argument is passed as it stands; the one-argument GrayCodeEnumerator constructor
        // checks that it is an integer.
        return new GrayCodeEnumerator(arg1);
    }
}
