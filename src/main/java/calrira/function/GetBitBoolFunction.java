package calrira.function;

import calrira.errors.NotAnIntegerException;
import calrira.expr.CalriraException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.BooleanValues;

/**
 * getBitBool[n, i]: whether bit i of the integer n (bit 0 is the lowest) is set.
 */
class GetBitBoolFunction extends BinaryFunction {

  GetBitBoolFunction(final CoreFunctions coreFunctions, final boolean cacheable) {
    super(cacheable);
  }

  protected Expression apply(final Environment env, final Expression arg0, final Expression arg1) throws CalriraException {
    return BooleanValues.fromBoolean(testBit(arg0, arg1, "getBitBool"));
  }

  /** Bit i of the integer n, with the function name for the error message. */
  static boolean testBit(Expression n, Expression i, String name) throws CalriraException {
    try {
      // Both conversions are inside the try, so a non-integer n or index ends in the same error.
      int bit = CoreFunctions.toInt(i);
      // A negative index falls through to the error. BigInteger.testBit uses two's complement, so
      // any bit of -1 is set.
      if (bit >= 0)
        return CoreFunctions.toBigInteger(n).testBit(bit);
    } catch (NotAnIntegerException e) {
      // Reported below.
    }
    throw new EvaluationException("Arguments to " + name + "[n, i] should be an integer and a "
      + "non-negative bit index.", n);
  }
}
