package calrira.function;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.StringExpression;
import calrira.expr.StringValue;

/**
 * lc[str] (also lowercase): the string in lower case, by the Unicode rules independent of
 * language.
 */
class LowerCaseFunction extends OneArgFunction {
  LowerCaseFunction(CoreFunctions coreFunctions, boolean cacheable) {
    super(cacheable);
  }

  protected Expression apply(Environment env, Expression arg) {
    if (arg instanceof StringExpression)
      return new StringValue(((StringExpression) arg).getString().toLowerCase(java.util.Locale.ROOT));
    throw new EvaluationException("lc[str]: the argument must be a string.  It was: " + env.format(arg), arg);
  }
}
