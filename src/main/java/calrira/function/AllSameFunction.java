/*
 * Passes its single argument and the caller's environment to ConversionUtils.allSame and returns
 * the boolean outcome as an expression via BooleanValues.fromBoolean.
 */
package calrira.function;

import calrira.expr.BooleanValues;
import calrira.expr.ConversionUtils;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;

class AllSameFunction extends OneArgFunction {
	 private final CoreFunctions coreFunctions;


	 AllSameFunction(CoreFunctions functions, boolean cacheable) throws EvaluationException {
		 super(cacheable);
		 coreFunctions = functions;
	 }

	 protected Expression apply(Environment environment, Expression firstArg)
    throws EvaluationException
  {
    try {
      return BooleanValues.fromBoolean(ConversionUtils.allSame(firstArg, environment));
    } catch (Exception e2) {
      // Checked and unchecked exceptions alike become one EvaluationException whose message
      // carries the original exception's text.
      throw new EvaluationException("allSame: exception:  " + e2, this);
    }
  }
}
