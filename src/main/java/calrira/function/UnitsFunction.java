package calrira.function;

import calrira.numeric.NumericUtils;
import calrira.expr.BasicUnitExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.UnitListKind;
import calrira.expr.UnitListValue;
import calrira.expr.StringExpression;
import calrira.expr.SymbolExpression;
import calrira.expr.UnitExpression;
import calrira.units.DimensionList;
import calrira.units.Unit;
import calrira.units.UnitFactory;
import calrira.units.UnitDefinitions;

class UnitsFunction extends OneArgFunction {
  private final CoreFunctions coreFunctions;
  

  UnitsFunction(CoreFunctions coreFunctions, boolean cacheable) throws CalriraException {
    super(cacheable);
    this.coreFunctions = coreFunctions;
  }


  // Unlike other functions, this returns false so that the argument arrives
  // unevaluated and a unit name can be looked up before evaluation.
  public boolean isCallable() {
    return false;
  }


  protected Expression apply(Environment environment, Expression firstArg)
    throws CalriraException
  {
    Expression arg = firstArg;

    // Test for symbols and strings.  If one names a dimension list or a unit,
    // we use that directly; otherwise the argument is evaluated.
    String id = null;
    DimensionList dimList = null;

    // A symbol that names a dimension list is never evaluated. Otherwise it is evaluated, and its
    // name is kept in id for the unit lookup.
    if (arg instanceof SymbolExpression) {
      id = ((SymbolExpression) arg).getName();

      dimList = environment.getDimensionListManager().getDimensionList(id);
      if (dimList == null) {
        arg = arg.evaluate(environment);
      }
    } else {
      arg = arg.evaluate(environment);
    }

    // A string result is looked up as a dimension list name, and its text replaces any symbol name
    // in id.
    if (arg instanceof StringExpression) {
      id = ((StringExpression) arg).getString();
      dimList = environment.getDimensionListManager().getDimensionList(id);
    }

    if (dimList != null) {
      arg = BasicUnitExpression.construct(UnitFactory.create(NumericUtils.ONE, dimList));
    } else if (id != null) {
      Unit unit = environment.getUnitManager().getUnit(id);
      if (unit != null) {
        arg = BasicUnitExpression.construct(unit);
      } else {
        arg = arg.evaluate(environment);
      }
    }

    if (arg instanceof UnitExpression) {
      UnitExpression unitEx = (UnitExpression) arg;

      // Returns the names of the units defined in the environment's unit manager that conform to it.
      return new UnitListValue(UnitDefinitions.getDefinition(unitEx.getUnit(), environment.getUnitManager()),
        UnitListKind.NAMES);
    }

    throw new EvaluationException("Argument to units[x] must be a unit, a symbol or a string.  " +
      "Actual argument was " + environment.format(arg), arg);
  }
}
