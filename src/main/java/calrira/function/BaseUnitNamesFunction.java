/*
 * Builds a list holding, for each dimension index from 0 to the DimensionManager's last index
 * inclusive, that dimension's base unit name, in index order.
 */
package calrira.function;

import calrira.expr.EnumerationState;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.StringValue;
import calrira.units.DimensionManager;

class BaseUnitNamesFunction extends NoArgFunction {
  private final CoreFunctions coreFunctions;
  

  BaseUnitNamesFunction(CoreFunctions coreFunctions, boolean cacheable) throws CalriraException {
    super(cacheable);
    this.coreFunctions = coreFunctions;
  }


  protected Expression doNoArgFunction(Environment environment)
    throws CalriraException
  {
    DimensionManager dm = environment.getDimensionManager();

    // The last index is inclusive: a value of 4 gives five entries, indices 0 to 4.
    int numDims = dm.getLastIndex();
    EnumerationState result = new EnumerationState(numDims + 1);

    for (int i = 0; i <= numDims; i++) {
      StringValue s = new StringValue(dm.getDimension(i).getBaseUnitName());
      // setChild places each name at its dimension's index, so position i here matches position i
      // of the dimension-name list built the same way.
      result.setChild(i, s, environment);
    }

    return result;
  }
}
