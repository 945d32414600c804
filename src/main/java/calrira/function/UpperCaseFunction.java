package calrira.function;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.StringExpression;
import calrira.expr.StringValue;

/**
 * uc[str] (also uppercase): the string in upper case, by the Unicode rules independent of
 * language ("straße" gives "STRASSE").
 */
class UpperCaseFunction extends OneArgFunction {
  UpperCaseFunction(CoreFunctions coreFunctions, boolean cacheable) {
    super(cacheable);
  }

  protected Expression apply(Environment env, Expression arg) {
    // Locale.ROOT makes the result independent of the default locale; under a Turkish default, i
    // would otherwise become a dotted capital I.
    if (arg instanceof StringExpression)
      return new StringValue(((StringExpression) arg).getString().toUpperCase(java.util.Locale.ROOT));
    throw new EvaluationException("uc[str]: the argument must be a string.  It was: " + env.format(arg), arg);
  }
}
