/*
 * Materializes any enumerating argument as a list with ArrayUtils.toList and returns its child
 * count as a dimensionless integer.
 */
package calrira.function;

import calrira.expr.ArrayUtils;
import calrira.expr.CalriraException;
import calrira.expr.DimensionlessUnitExpression;
import calrira.expr.EnumeratingExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;

/**
 * count[list]: the number of elements of a list or enumeration.
 */
class CountFunction extends OneArgFunction {
  private final CoreFunctions coreFunctions;
  

  CountFunction(CoreFunctions coreFunctions, boolean cacheable) {
    super(cacheable);
    this.coreFunctions = coreFunctions;
  }


  protected Expression apply(Environment environment, Expression firstArg) throws CalriraException {
    // The type check runs before conversion so a non-enumerating value is reported with its
    // formatted value in the message; an empty enumeration yields 0.
    if (!(firstArg instanceof EnumeratingExpression))
      throw new EvaluationException("Argument to count[list] must be a list.  Value was " + environment.format(firstArg), this);
    return DimensionlessUnitExpression.fromInt(ArrayUtils.toList(firstArg, environment).getChildCount());
  }
}
