/*
 * Returns the exponent that one base dimension has in the unit of the first argument, as a
 * dimensionless number. The dimension is first resolved to an index. A string is looked up as a
 * dimension name in the environment's dimension manager, and failing that is matched against each
 * dimension's base unit name. Any other argument is converted to an int. One range check covers
 * every way the lookup can fail.
 */
package calrira.function;

import calrira.errors.NotAnIntegerException;
import calrira.expr.CalriraException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.DimensionlessUnitExpression;
import calrira.expr.StringExpression;
import calrira.expr.UnitExpression;
import calrira.units.UnitMath;

/**
 * getExponent[x, dimension]: the exponent of a base dimension in the unit of x (getExponent[3 m/s,
 * "time"] is -1); the dimension is given by name, base unit name or index.
 */
class GetExponentFunction extends BinaryFunction {

  GetExponentFunction(final CoreFunctions coreFunctions, final boolean cacheable) {
    super(cacheable);
  }

  protected Expression apply(final Environment env, final Expression arg0, final Expression arg1) throws CalriraException {
    if (!(arg0 instanceof UnitExpression))
      throw new EvaluationException("First argument to getExponent[x, dimension] should be a unit.", arg0);
    // A negative index means not found, so a failed name lookup and a non-integer argument both
    // end in the same range check below.
    int index = -1;
    if (arg1 instanceof StringExpression) {
      String name = ((StringExpression) arg1).getString();
      index = env.getDimensionManager().indexOf(name);
      // The scan runs only while no index has been found, so an exact dimension name takes
      // precedence over a base unit name. When names repeat, the first matching index wins.
      for (int i = 0; index < 0 && i <= env.getDimensionManager().getLastIndex(); i++)
        if (env.getDimensionManager().getDimension(i).getBaseUnitName().equals(name))
          index = i;
    } else {
      try {
        index = CoreFunctions.toInt(arg1);
      } catch (NotAnIntegerException e) {
        // Reported below.
      }
    }
    // Valid indices run from 0 to getLastIndex inclusive. A negative integer given directly fails
    // here as well.
    if (index < 0 || index > env.getDimensionManager().getLastIndex())
      throw new EvaluationException("Second argument to getExponent[x, dimension] should be the "
        + "name or the index of a base dimension, or its base unit.", arg1);
    return DimensionlessUnitExpression.fromNumeric(UnitMath.getExponent(((UnitExpression) arg0).getUnit(), index));
  }
}
