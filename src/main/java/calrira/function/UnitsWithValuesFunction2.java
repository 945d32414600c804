package calrira.function;

import calrira.expr.CalriraException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.UnitListKind;
import calrira.expr.UnitListValue;
import calrira.units.UnitDefinitions;

/**
 * unitsWithValues[x]: [name, value] pairs of the defined units that have the dimensions of x (a
 * unit value, or a string naming a unit or a dimension such as "velocity").
 */
class UnitsWithValuesFunction2 extends OneArgFunction {

  private final CoreFunctions coreFunctions;

  UnitsWithValuesFunction2(final CoreFunctions coreFunctions, final boolean cacheable) {
    super(cacheable);
    this.coreFunctions = coreFunctions;
  }

  protected Expression apply(final Environment env, final Expression arg0) throws CalriraException {
    // The name passed to unitOf appears in its error message; a named unit keeps its scale when it
    // reaches getDefinition.
    return new UnitListValue(UnitDefinitions.getDefinition(UnitFunction.unitOf(env, arg0, "unitsWithValues"),
      env.getUnitManager()), UnitListKind.DEFAULT);
  }
}
