package calrira.function;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.RegexpExpression;
import calrira.expr.StringExpression;

/**
 * regex[pattern, flags]: a regular expression value with flags as in Perl, such as "i" to ignore
 * case (see RegexpExpression).
 */
class RegexFunction2 extends BinaryFunction {
  RegexFunction2(CoreFunctions coreFunctions, boolean cacheable) {
    super(cacheable);
  }

  protected Expression apply(Environment env, Expression pattern, Expression flags) {
    // One check covers both arguments. The flag string is passed on unchecked, so RegexpExpression
    // decides which flags are valid.
    if (!(pattern instanceof StringExpression) || !(flags instanceof StringExpression))
      throw new EvaluationException("regex[pattern, flags]: the pattern and the flags must be strings.", pattern);
    return new RegexpExpression(((StringExpression) pattern).getString(), ((StringExpression) flags).getString());
  }
}
