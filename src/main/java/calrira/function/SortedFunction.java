/*
 * Asks ExpressionOps.isSorted about both arguments in the given environment. The resulting Java
 * boolean is turned into the language's boolean value by BooleanValues.fromBoolean.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionOps;
import calrira.expr.CalriraException;
import calrira.expr.BooleanValues;

class SortedFunction extends BinaryFunction {

  private final CoreFunctions coreFunctions;

  SortedFunction(final CoreFunctions coreFunctions, final boolean cacheable) throws EvaluationException {
    super(cacheable);
    this.coreFunctions = coreFunctions;
  }

  protected Expression apply(final Environment env, final Expression arg0, final Expression arg1) throws CalriraException {
    return BooleanValues.fromBoolean(ExpressionOps.isSorted(arg0, arg1, env));
  }
}
