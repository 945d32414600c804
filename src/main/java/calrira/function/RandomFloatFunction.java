/*
 * Evaluates randomFloat[] by taking one nextDouble() from the shared CoreFunctions.random
 * generator, which lies in [0, 1), and wrapping it as a dimensionless RealNumber.
 */
package calrira.function;

import calrira.expr.CalriraException;
import calrira.expr.DimensionlessUnitExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.numeric.RealNumber;

/**
 * randomFloat[]: a random real number from 0 (included) to 1 (excluded).
 */
class RandomFloatFunction extends NoArgFunction {

  private final CoreFunctions coreFunctions;

  RandomFloatFunction(final CoreFunctions coreFunctions, final boolean cacheable) {
    super(cacheable);
    this.coreFunctions = coreFunctions;
  }

  protected Expression doNoArgFunction(final Environment env) throws CalriraException {
    // Each call advances the shared generator, so the value depends on every earlier draw from it.
    return DimensionlessUnitExpression.fromNumeric(new RealNumber(CoreFunctions.random.nextDouble()));
  }
}
