/*
 * Evaluates random[low, high] by converting both arguments to BigIntegers, checking that high is
 * not below low, drawing an offset with CoreFunctions.randomBigInteger over the size of the range,
 * and adding low back.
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
 * random[low, high]: a random integer from low to high (both included), each equally likely.
 */
class RandomFunction2 extends BinaryFunction {

  private final CoreFunctions coreFunctions;

  RandomFunction2(final CoreFunctions coreFunctions, final boolean cacheable) {
    super(cacheable);
    this.coreFunctions = coreFunctions;
  }

  protected Expression apply(final Environment env, final Expression arg0, final Expression arg1) throws CalriraException {
    BigInteger low, high;
    try {
      low = CoreFunctions.toBigInteger(arg0);
      high = CoreFunctions.toBigInteger(arg1);
    } catch (NotAnIntegerException e) {
      // A failed conversion of either argument is reported against the first argument.
      throw new EvaluationException("Arguments to random[low, high] should be integers.", arg0);
    }
    // high equal to low is allowed, giving a range of one value.
    if (high.compareTo(low) < 0)
      throw new EvaluationException("random[low, high]: high must not be less than low.", arg1);
    // The count is high - low + 1 so that high itself can come out: random[3, 5] draws an offset
    // below 3, and adding it to low gives 3, 4 or 5.
    BigInteger r = CoreFunctions.randomBigInteger(high.subtract(low).add(BigInteger.ONE));
    return DimensionlessUnitExpression.fromNumeric(CalriraInteger.construct(low.add(r)));
  }
}
