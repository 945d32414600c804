/*
 * Evaluates random[n] by converting the argument to a BigInteger, rejecting non-integers and
 * values below 1, and letting CoreFunctions.randomBigInteger pick the result, which is returned as
 * a dimensionless integer.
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
 * random[n]: a random integer from 0 to n-1, each equally likely.
 */
class RandomFunction extends OneArgFunction {

  private final CoreFunctions coreFunctions;

  RandomFunction(final CoreFunctions coreFunctions, final boolean cacheable) {
    super(cacheable);
    this.coreFunctions = coreFunctions;
  }

  protected Expression apply(final Environment env, final Expression arg0) throws CalriraException {
    BigInteger max;
    try {
      max = CoreFunctions.toBigInteger(arg0);
    } catch (NotAnIntegerException e) {
      // Mapping a non-integer to zero lets the signum check reject it with the positive-integer
      // message.
      max = BigInteger.ZERO;
    }
    // n must be at least 1 so the range 0 to n-1 is not empty; random[1] has only 0 to give.
    if (max.signum() <= 0)
      throw new EvaluationException("Argument to random[n] should be a positive integer.", arg0);
    return DimensionlessUnitExpression.fromNumeric(CalriraInteger.construct(CoreFunctions.randomBigInteger(max)));
  }
}
