/*
 * Passes its argument and the caller's environment to ConversionUtils.allDifferent and returns the
 * boolean answer as an expression through BooleanValues.fromBoolean.
 */
package calrira.function;

import calrira.expr.BooleanValues;
import calrira.expr.ConversionUtils;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;

class AllDifferentFunction extends OneArgFunction {

	 AllDifferentFunction(CoreFunctions functions, boolean cacheable) throws EvaluationException {
		 super(cacheable);
		 coreFunctions = functions;
	 }

	 protected Expression apply(Environment environment, Expression firstArg)
    throws EvaluationException
  {
    try {
      return BooleanValues.fromBoolean(ConversionUtils.allDifferent(firstArg, environment));
    } catch (Exception e2) {
      // Every Exception from the check is caught, so the caller sees only an EvaluationException
      // tagged allDifferent with the original exception's text appended.
      throw new EvaluationException("allDifferent: exception:  " + e2, this);
    }
  }

	 private final CoreFunctions coreFunctions;
  }
