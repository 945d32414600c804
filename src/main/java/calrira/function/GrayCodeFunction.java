/*
 * Implements grayCode[N, K]. Both arguments are converted to ints with CoreFunctions.toInt, and
 * the two-int GrayCodeEnumerator constructor receives N as the bit count and K as its second
 * value. The enumerator itself is the returned expression.
 */
package calrira.function;

import calrira.errors.NotAnIntegerException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraException;

class GrayCodeFunction extends BinaryFunction {

    private final CoreFunctions coreFunctions;

    GrayCodeFunction(CoreFunctions coreFunctions, boolean cacheable) throws EvaluationException {
        super(cacheable);
        this.coreFunctions = coreFunctions;
    }

    //-------- evaluate ---------------------------------------------------------
    protected Expression apply(Environment env, Expression arg1, Expression arg2) throws CalriraException {
        try {
            // If either conversion fails, NotAnIntegerException is caught below and reported with
            // a single message covering both arguments, so the message does not say which one was
            // wrong.
            int bits = CoreFunctions.toInt(arg1);
            int grayCode = CoreFunctions.toInt(arg2);
            return new GrayCodeEnumerator(bits, grayCode);
        } catch (NotAnIntegerException e) {
            throw new EvaluationException("Arguments to grayCode[N, K] must both be integers.", this);
        }
    }
}
