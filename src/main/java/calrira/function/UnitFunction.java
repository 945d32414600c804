package calrira.function;

import calrira.expr.CalriraException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.BasicUnitExpression;
import calrira.expr.StringExpression;
import calrira.expr.UnitExpression;
import calrira.numeric.NumericUtils;
import calrira.units.DimensionList;
import calrira.units.Unit;
import calrira.units.UnitFactory;

/**
 * unit[x]: the unit of x without its number, 1 m s^-1 for 3 m/s; x may also be a string naming a
 * unit or a dimension.
 */
class UnitFunction extends OneArgFunction {

  private final CoreFunctions coreFunctions;

  UnitFunction(final CoreFunctions coreFunctions, final boolean cacheable) {
    super(cacheable);
    this.coreFunctions = coreFunctions;
  }

  protected Expression apply(final Environment env, final Expression arg0) throws CalriraException {
    Unit unit = unitOf(env, arg0, "unit");
    // The scale is replaced by one and only the dimensions kept, so 3 m/s gives 1 m s^-1.
    return BasicUnitExpression.construct(UnitFactory.create(NumericUtils.ONE, unit.getDimensionList()));
  }

  /**
   * The unit of a unit value, or of a string naming a unit or a dimension
   * (velocity), for the function of the given name.
   */
  static Unit unitOf(Environment env, Expression arg, String name) throws CalriraException {
    if (arg instanceof UnitExpression)
      return ((UnitExpression) arg).getUnit();
    if (arg instanceof StringExpression) {
      String id = ((StringExpression) arg).getString();
      // Lookup order is dimension-list name, then base dimension name, then unit name, so a string
      // naming both a dimension and a unit resolves as the dimension.
      DimensionList dims = env.getDimensionListManager().getDimensionList(id);
      // A negative index means no base dimension of that name.
      if (dims == null && env.getDimensionManager().indexOf(id) >= 0)
        dims = env.getDimensionManager().getBaseDimensionList(env.getDimensionManager().indexOf(id));
      if (dims != null)
        return UnitFactory.create(NumericUtils.ONE, dims);
      // A named unit comes back with its own scale; apply drops it, but unitsWithValues keeps it.
      Unit unit = env.getUnitManager().getUnit(id);
      if (unit != null)
        return unit;
    }
    // Any other type, or a string that names nothing, ends here.
    throw new EvaluationException("Argument to " + name + "[x] should be a unit, or a string "
      + "naming a unit or a dimension.", arg);
  }
}
