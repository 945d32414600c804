/*
 * Evaluates randomGaussian[] with one nextGaussian() draw from the shared CoreFunctions.random
 * generator, returned as a dimensionless RealNumber.
 */
package calrira.function;

import calrira.expr.CalriraException;
import calrira.expr.DimensionlessUnitExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.numeric.RealNumber;

/**
 * randomGaussian[]: a random real number from the normal distribution of mean 0 and standard
 * deviation 1.
 */
class RandomGaussianFunction extends NoArgFunction {

  private final CoreFunctions coreFunctions;

  RandomGaussianFunction(final CoreFunctions coreFunctions, final boolean cacheable) {
    super(cacheable);
    this.coreFunctions = coreFunctions;
  }

  protected Expression doNoArgFunction(final Environment env) throws CalriraException {
    // The draw has no bounds, and because the generator is shared, calls here shift the sequence
    // the other random functions see.
    return DimensionlessUnitExpression.fromNumeric(new RealNumber(CoreFunctions.random.nextGaussian()));
  }
}
