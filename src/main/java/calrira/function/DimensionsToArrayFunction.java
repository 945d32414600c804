/*
 * Reads, from the unit of a value, the exponent of each base dimension. It gives one dimensionless
 * number per index, from 0 to the last.
 */
package calrira.function;

import calrira.expr.CalriraException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.DimensionlessUnitExpression;
import calrira.expr.EnumerationState;
import calrira.expr.UnitExpression;
import calrira.units.UnitMath;

/**
 * dimensionsToArray[x]: the exponents of the base dimensions in the unit of x, in the order of
 * baseDimensionNames[].
 */
class DimensionsToArrayFunction extends OneArgFunction {

  DimensionsToArrayFunction(final CoreFunctions coreFunctions, final boolean cacheable) {
    super(cacheable);
  }

  protected Expression apply(final Environment env, final Expression arg0) throws CalriraException {
    // Only unit values carry dimensions, so any other argument is an error.
    if (!(arg0 instanceof UnitExpression))
      throw new EvaluationException("Argument to dimensionsToArray[x] should be a unit.", arg0);
    // The list has lastIndex + 1 entries. With base dimensions ordered length, mass, time, a
    // velocity gives [1, 0, -1].
    EnumerationState result = new EnumerationState(env.getDimensionManager().getLastIndex() + 1);
    for (int i = 0; i <= env.getDimensionManager().getLastIndex(); i++)
      result.appendChild(DimensionlessUnitExpression.fromNumeric(UnitMath.getExponent(((UnitExpression) arg0).getUnit(), i)));
    return result;
  }
}
