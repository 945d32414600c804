/*
 * Implements units[] by wrapping the environment's unit-manager list in a UnitListValue of kind
 * NAMES, so the result always follows whatever units that environment holds at the time of the
 * call.
 */
package calrira.function;

import calrira.expr.CalriraException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.UnitListKind;
import calrira.expr.UnitListValue;

/**
 * units[]: the names of all defined units, in alphabetical order.
 */
class UnitsFunction2 extends NoArgFunction {

  private final CoreFunctions coreFunctions;

  UnitsFunction2(final CoreFunctions coreFunctions, final boolean cacheable) {
    super(cacheable);
    this.coreFunctions = coreFunctions;
  }

  protected Expression doNoArgFunction(final Environment env) throws CalriraException {
    return new UnitListValue(env.getUnitManager().getUnitList(), UnitListKind.NAMES);
  }
}
