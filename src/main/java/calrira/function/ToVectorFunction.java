/*
 * Converts an enumerating expression with ConversionUtils.toVector and wraps the Java result with
 * JavaObjects.wrap so it can be returned as an Expression.
 */
package calrira.function;

import calrira.numeric.NumericException;
import calrira.expr.ConversionUtils;
import calrira.expr.EnumeratingExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.java.JavaObjects;

class ToVectorFunction extends OneArgFunction {
  private final CoreFunctions coreFunctions;
  
  ToVectorFunction(CoreFunctions coreFunctions, boolean cacheable) throws CalriraException {
    super(cacheable);
    this.coreFunctions = coreFunctions;
  }


  protected Expression apply(Environment environment, Expression firstArg)
    throws EvaluationException, NumericException, CalriraException
  {
    // Only EnumeratingExpression arguments are accepted, and the error message does not show the
    // rejected value.
    if (!(firstArg instanceof EnumeratingExpression)) {
      throw new EvaluationException("toVector: Object was not an Enumerating Expression. ", this);
    }

    EnumeratingExpression iter = (EnumeratingExpression) firstArg;

    return JavaObjects.wrap(ConversionUtils.toVector(iter, environment));
  }
}
