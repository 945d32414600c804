/*
 * Two-argument built-in that returns a boolean expression from a tolerance-based comparison of a
 * list's elements, evaluated in the caller's environment.
 */
package calrira.function;

import calrira.expr.BooleanValues;
import calrira.expr.ConversionUtils;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;

class AllEqualFunction extends BinaryFunction {
  private final CoreFunctions coreFunctions;
  

  AllEqualFunction(CoreFunctions functions, boolean cacheable) throws EvaluationException {
    super(cacheable);
    coreFunctions = functions;
  }


  /**
   * allEqual[list, tolerance]: compares using the tolerance via ConversionUtils.allEqual. Errors
   * are reported under the name allSame, not allEqual.
   */
  protected Expression apply(Environment environment, Expression firstArg, Expression secondArg)
    throws EvaluationException
  {
    try {
      return BooleanValues.fromBoolean(ConversionUtils.allEqual(firstArg, secondArg, environment));
    } catch (Exception e2) {
      // The original exception is not passed to the constructor; only its toString is appended to
      // the message, so its class and text are all that remain of it.
      throw new EvaluationException("allSame: exception:  " + e2, this);
    }
  }
}
