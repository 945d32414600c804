/*
 * Pairs each dimension name with a unit of scale one that has that dimension. It walks the base
 * dimensions and then the named lists in the same order as dimensions[], so the two outputs match
 * entry for entry.
 */
package calrira.function;

import calrira.expr.BasicUnitExpression;
import calrira.expr.CalriraException;
import calrira.expr.EnumerationState;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringValue;
import calrira.numeric.NumericUtils;
import calrira.units.DimensionList;
import calrira.units.UnitFactory;

/**
 * dimensionsWithValues[]: [name, unit] pairs of the dimensions as dimensions[] lists them,
 * ["velocity", 1 m s^-1].
 */
class DimensionsWithValuesFunction extends NoArgFunction {

  DimensionsWithValuesFunction(final CoreFunctions coreFunctions, final boolean cacheable) {
    super(cacheable);
  }

  protected Expression doNoArgFunction(final Environment env) throws CalriraException {
    EnumerationState result = new EnumerationState(0);
    for (int i = 0; i <= env.getDimensionManager().getLastIndex(); i++)
      result.appendChild(pair(env.getDimensionManager().getDimension(i).getName(), env.getDimensionManager().getBaseDimensionList(i)));
    for (String name : env.getDimensionListManager().getNames())
      if (env.getDimensionManager().indexOf(name) < 0)
        result.appendChild(pair(name, env.getDimensionListManager().getDimensionList(name)));
    return result;
  }

  /** [name, the unit of scale 1 with the dimensions]. */
  private static Expression pair(String name, DimensionList dims) {
    EnumerationState pair = new EnumerationState(2);
    pair.appendChild(new StringValue(name));
    // A scale of NumericUtils.ONE gives one of the dimension itself, such as 1 m s^-1 for
    // velocity, not a multiple of it.
    pair.appendChild(BasicUnitExpression.construct(UnitFactory.create(NumericUtils.ONE, dims)));
    return pair;
  }
}
