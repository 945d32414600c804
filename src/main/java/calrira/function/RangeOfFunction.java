/*
 * Gets a list's extreme values from MinMaxFunction.extremes, which also receives this function's
 * name for its messages. It then subtracts element 0 from element 1 with the generic "-" operator,
 * so units and number types follow that operator's rules.
 */
package calrira.function;

import calrira.expr.BinaryOperatorExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.ListExpression;

/**
 * Returns the range of an array's elements, the largest minus the smallest; only list expressions
 * are accepted.
 */
class RangeOfFunction extends OneArgFunction {

  private final CoreFunctions coreFunctions;

  RangeOfFunction(final CoreFunctions coreFunctions, final boolean cacheable) throws EvaluationException {
    super(cacheable);
    this.coreFunctions = coreFunctions;
  }

  protected Expression apply(final Environment env, final Expression arg0) throws CalriraException {

    if (arg0 instanceof ListExpression) {
      Expression[] e = MinMaxFunction.extremes(arg0, "rangeOf[x]", env);
      // For example, extremes of [2, 9] give 9 minus 2, which is 7.
      return BinaryOperatorExpression.compute("-", e[1], e[0], env);
    }
    // The message names the argument's type name, not its value.
    throw new EvaluationException("Argument to rangeOf[x] must be an array.  Argument was of type " + arg0.getTypeName(), arg0);
  }
}
