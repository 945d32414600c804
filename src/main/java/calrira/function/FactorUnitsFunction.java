/*
 * For a unit expression, returns whatever ConversionUtils.factorUnits produces from it; any other
 * argument type raises an EvaluationException.
 */
package calrira.function;

import calrira.numeric.NumericException;
import calrira.expr.ConversionUtils;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.UnitExpression;

class FactorUnitsFunction extends OneArgFunction {

  FactorUnitsFunction(CoreFunctions coreFunctions, boolean cacheable) throws EvaluationException {
    super(cacheable);
    this.coreFunctions = coreFunctions;
  }


  protected Expression apply(Environment environment, Expression firstArg)
    throws EvaluationException, NumericException, CalriraException
  {
    // Only UnitExpression instances pass; the argument is neither evaluated nor converted here, so
    // it must already be a unit when it arrives.
    if (firstArg instanceof UnitExpression) {
      return ConversionUtils.factorUnits((UnitExpression) firstArg);
    }

    throw new EvaluationException("factorUnits: argument was not a unit.", this);
  }

  private final CoreFunctions coreFunctions;
}
