/*
 * Returns the scale of a unit-bearing argument's unit as a dimensionless number. Arguments that
 * are not UnitExpression instances raise no error and yield 0 instead.
 */
package calrira.function;

import calrira.expr.DimensionlessUnitExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.UnitExpression;

class GetScaleFunction extends OneArgFunction {

  private final CoreFunctions coreFunctions;

  GetScaleFunction(final CoreFunctions coreFunctions, final boolean cacheable) {
    super(cacheable);
    this.coreFunctions = coreFunctions;
  }

  protected Expression apply(final Environment env, final Expression arg0) throws CalriraException {
    if (arg0 instanceof UnitExpression) {
      return DimensionlessUnitExpression.fromNumeric(((UnitExpression) arg0).getUnit().getScale());
    }
    // For example, a string argument lands here and returns 0.
    return DimensionlessUnitExpression.fromInt(0);
  }
}
