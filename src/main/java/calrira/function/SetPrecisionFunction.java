/*
 * Evaluates setPrecision[digits]: once the security helper's global-flag check has run, the
 * argument is converted to an int, anything not a positive integer is refused, and the count goes
 * to RealNumber.setPrecision before the null value is returned.
 */
package calrira.function;

import calrira.expr.CalriraException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.errors.NotAnIntegerException;
import calrira.expr.NullValue;
import calrira.numeric.RealNumber;
/**
 * setPrecision[digits]: sets the significant digits of the real numbers computed and printed from
 * now on.
 */
class SetPrecisionFunction extends OneArgFunction {

  private final CoreFunctions coreFunctions;

  SetPrecisionFunction(final CoreFunctions coreFunctions, final boolean cacheable) {
    super(cacheable);
    this.coreFunctions = coreFunctions;
  }

  protected Expression apply(final Environment env, final Expression arg0) throws CalriraException {
    env.getSecurityHelper().checkSetGlobalFlag();
    int digits;
    try {
      digits = CoreFunctions.toInt(arg0);
    } catch (NotAnIntegerException e) {
      // A non-integer becomes 0 so the digits < 1 test rejects it with the same message.
      digits = 0;
    }
    if (digits < 1)
      throw new EvaluationException("Argument to setPrecision[digits] should be a positive integer.", arg0);
    // The call is static on RealNumber and is not tied to env.
    RealNumber.setPrecision(digits);
    return NullValue.INSTANCE;
  }
}
