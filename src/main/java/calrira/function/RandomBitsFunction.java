/*
 * Evaluates randomBits[n] by turning the argument into an int, rejecting any non-integer or
 * negative value with an EvaluationException, and building the result with BigInteger's
 * random-bits constructor fed by the shared CoreFunctions.random generator.
 */
package calrira.function;

import java.math.BigInteger;

import calrira.errors.NotAnIntegerException;
import calrira.expr.CalriraException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.DimensionlessUnitExpression;
import calrira.numeric.CalriraInteger;

/**
 * randomBits[n]: a random integer of n random bits, from 0 to 2^n - 1.
 */
class RandomBitsFunction extends OneArgFunction {

  private final CoreFunctions coreFunctions;

  RandomBitsFunction(final CoreFunctions coreFunctions, final boolean cacheable) {
    super(cacheable);
    this.coreFunctions = coreFunctions;
  }

  protected Expression apply(final Environment env, final Expression arg0) throws CalriraException {
    int bits;
    try {
      bits = CoreFunctions.toInt(arg0);
    } catch (NotAnIntegerException e) {
      // A non-integer becomes -1, so the single check below reports it with the same message as a
      // negative count.
      bits = -1;
    }
    if (bits < 0)
      throw new EvaluationException("Argument to randomBits[n] should be a non-negative integer.", arg0);
    // new BigInteger(bits, rnd) lies from 0 to 2^bits - 1: bits 3 gives 0 to 7, and bits 0 gives
    // 0.
    return DimensionlessUnitExpression.fromNumeric(CalriraInteger.construct(new BigInteger(bits, CoreFunctions.random)));
  }
}
