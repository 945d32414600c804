/*
 * Wraps an enumerating first argument in a TruncatedEnumeratingExpression that is limited to the
 * count given by the second argument. Any other first argument ends in the usage error. So does a
 * count that CoreFunctions.toInt rejects with OutOfRangeException.
 */
package calrira.function;

import calrira.errors.OutOfRangeException;
import calrira.expr.EnumeratingExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraException;

class FirstFunction extends BinaryFunction {

  private final CoreFunctions coreFunctions;

  FirstFunction(final CoreFunctions coreFunctions, final boolean cacheable) throws EvaluationException {
    super(cacheable);
    this.coreFunctions = coreFunctions;
  }

  protected Expression apply(final Environment env, final Expression arg0, final Expression arg1) throws CalriraException {
    try {
      if (arg0 instanceof EnumeratingExpression) {
        // toInt runs only for enumerating input. A non-enumerating first argument therefore
        // reaches the usage error without its count ever being checked.
        return new TruncatedEnumeratingExpression((EnumeratingExpression) arg0, CoreFunctions.toInt(arg1));
      }
    } catch (final OutOfRangeException ex) {
      // Fall through to EvaluationException below.
    }

    throw new EvaluationException("Arguments to first[expr, num] must be" + " [enumerating expression, int]", this);
  }
}
