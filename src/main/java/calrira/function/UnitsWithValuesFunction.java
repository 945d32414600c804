/*
 * Returns a UnitListValue of kind DEFAULT built from the full unit list of the environment's unit
 * manager.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.UnitListKind;
import calrira.expr.UnitListValue;

class UnitsWithValuesFunction extends NoArgFunction {
  private final CoreFunctions coreFunctions;
  

  UnitsWithValuesFunction(CoreFunctions coreFunctions, boolean cacheable) {
    super(cacheable);
    this.coreFunctions = coreFunctions;
  }


  /**
   * Returns false, as UnitsFunction does.
   */
  public boolean isCallable() {
    return false;
  }


  protected Expression doNoArgFunction(Environment environment)
    throws CalriraException
  {
    // The catch rethrows whatever it receives unchanged, so failures from getUnitList propagate
    // exactly as if there were no try.
    try {
      return new UnitListValue(environment.getUnitManager().getUnitList(), UnitListKind.DEFAULT);
    } catch (Throwable e) {
      throw e;
    }
  }
}
