/*
 * Evaluates regex[pattern] by requiring a string argument and building a RegexpExpression from it
 * with an empty flags string, the one-argument form of regex[pattern, flags].
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.RegexpExpression;
import calrira.expr.StringExpression;

/** regex[pattern]: a regular expression value (Perl 5 syntax) for split and subst. */
class RegexFunction extends OneArgFunction {
  RegexFunction(CoreFunctions coreFunctions, boolean cacheable) {
    super(cacheable);
  }

  protected Expression apply(Environment env, Expression pattern) {
    // Anything other than a string is refused, with its formatted value in the message.
    if (!(pattern instanceof StringExpression))
      throw new EvaluationException("regex[pattern]: the pattern must be a string.  It was: " + env.format(pattern), pattern);
    return new RegexpExpression(((StringExpression) pattern).getString(), "");
  }
}
