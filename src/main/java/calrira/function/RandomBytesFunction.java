/*
 * Evaluates randomBytes[n] by converting the argument to an int count, rejecting non-integers and
 * negatives, filling a new byte array of that length from the shared CoreFunctions.random
 * generator, and wrapping it as a JavaArrayValue.
 */
package calrira.function;

import calrira.errors.NotAnIntegerException;
import calrira.expr.CalriraException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.java.JavaArrayValue;

/**
 * randomBytes[n]: an array of n random bytes (shown as 0 to 255), as stringToBytes returns.
 */
class RandomBytesFunction extends OneArgFunction {

  private final CoreFunctions coreFunctions;

  RandomBytesFunction(final CoreFunctions coreFunctions, final boolean cacheable) {
    super(cacheable);
    this.coreFunctions = coreFunctions;
  }

  protected Expression apply(final Environment env, final Expression arg0) throws CalriraException {
    int count;
    try {
      count = CoreFunctions.toInt(arg0);
    } catch (NotAnIntegerException e) {
      // Non-integers become -1 so they fail the same check as negative counts.
      count = -1;
    }
    if (count < 0)
      throw new EvaluationException("Argument to randomBytes[n] should be a non-negative integer.", arg0);
    // A count of 0 makes an empty array, which nextBytes leaves as it is.
    byte[] bytes = new byte[count];
    CoreFunctions.random.nextBytes(bytes);
    return new JavaArrayValue(bytes);
  }
}
