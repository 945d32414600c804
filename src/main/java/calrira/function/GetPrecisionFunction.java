/*
 * Reports the current real-number precision as a dimensionless integer. The value comes from the
 * static RealNumber.getPrecision, not from the environment, which goes unused.
 */
package calrira.function;

import calrira.expr.CalriraException;
import calrira.expr.DimensionlessUnitExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.numeric.RealNumber;
/**
 * getPrecision[]: the significant digits of real numbers (see setPrecision).
 */
class GetPrecisionFunction extends NoArgFunction {

  GetPrecisionFunction(final CoreFunctions coreFunctions, final boolean cacheable) {
    super(cacheable);
  }

  protected Expression doNoArgFunction(final Environment env) throws CalriraException {
    return DimensionlessUnitExpression.fromInt(RealNumber.getPrecision());
  }
}
