/*
 * Delegates last[expr, num] to ExpressionOps.last, so checks on the first argument are left to
 * that call. Only OutOfRangeException is caught here.
 */
package calrira.function;

import calrira.errors.OutOfRangeException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionOps;
import calrira.expr.CalriraException;

class LastFunction extends BinaryFunction {

  private final CoreFunctions coreFunctions;

  LastFunction(final CoreFunctions coreFunctions, final boolean cacheable) throws CalriraException {
    super(cacheable);
    this.coreFunctions = coreFunctions;
  }

  protected Expression apply(final Environment env, final Expression arg0, final Expression arg1) throws CalriraException {
    try {
      return ExpressionOps.last(arg0, arg1, env);
    } catch (final OutOfRangeException ex) {
      // Any OutOfRangeException from the helper is blamed on the second argument, with its
      // formatted value quoted in the message.
      throw new EvaluationException("Second argument to last[expr, num] must be" + " an integer.  Value was " + env.format(arg1), this);
    }
  }
}
