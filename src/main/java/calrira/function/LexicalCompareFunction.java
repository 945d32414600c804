/*
 * Compares two expressions through ExpressionOps.lexicalCompare, using the environment, and
 * returns the integer result as a dimensionless number. The meaning of the result's sign is set by
 * that helper.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionOps;
import calrira.expr.CalriraException;
import calrira.expr.DimensionlessUnitExpression;

class LexicalCompareFunction extends BinaryFunction {

  private final CoreFunctions coreFunctions;

  LexicalCompareFunction(final CoreFunctions coreFunctions, final boolean cacheable) throws EvaluationException {
    super(cacheable);
    this.coreFunctions = coreFunctions;
  }

  protected Expression apply(final Environment env, final Expression arg0, final Expression arg1) throws CalriraException {
    return DimensionlessUnitExpression.fromInt(ExpressionOps.lexicalCompare(arg0, arg1, env));
  }
}
