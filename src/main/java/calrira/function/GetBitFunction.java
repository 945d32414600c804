package calrira.function;

import calrira.expr.CalriraException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.DimensionlessUnitExpression;

/**
 * getBit[n, i]: bit i of the integer n (bit 0 is the lowest), 0 or 1; negative n in two's
 * complement.
 */
class GetBitFunction extends BinaryFunction {

  GetBitFunction(final CoreFunctions coreFunctions, final boolean cacheable) {
    super(cacheable);
  }

  protected Expression apply(final Environment env, final Expression arg0, final Expression arg1) throws CalriraException {
    // Same checks and error message as getBitBool, with 1 or 0 in place of a boolean.
    return DimensionlessUnitExpression.fromInt(GetBitBoolFunction.testBit(arg0, arg1, "getBit") ? 1 : 0);
  }
}
