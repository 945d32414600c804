package calrira.function;

import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.oro.text.regex.Perl5Substitution;
import org.apache.oro.text.regex.Util;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.RegexpExpression;
import calrira.expr.StringExpression;
import calrira.expr.StringValue;

/**
 * subst[pattern, replacement, str]: the string with every match of the pattern replaced.  The
 * pattern is a regex value or a string matched literally; in the replacement, $1, $2 ... stand for
 * the groups of the match (and \$ for a dollar sign), as in Perl.
 */
class SubstFunction extends ThreeArgFunction {
  SubstFunction(CoreFunctions coreFunctions, boolean cacheable) {
    super(cacheable);
  }

  protected Expression apply(Environment env, Expression pattern, Expression replacement, Expression str) {
    return subst(env, pattern, replacement, str, Util.SUBSTITUTE_ALL);
  }

  /** Replaces the first count matches, or all for Util.SUBSTITUTE_ALL. */
  static Expression subst(Environment env, Expression pattern, Expression replacement, Expression str, int count) {
    Pattern p;
    // A regex value is used as compiled. A string is escaped with quotemeta, so a . or * in it
    // matches only itself, and the empty flags string adds no options.
    if (pattern instanceof RegexpExpression)
      p = ((RegexpExpression) pattern).getPattern();
    else if (pattern instanceof StringExpression)
      p = new RegexpExpression(Perl5Compiler.quotemeta(((StringExpression) pattern).getString()), "").getPattern();
    else
      throw new EvaluationException("subst: the pattern must be a regex or a string.  It was: " +
                                    env.format(pattern), pattern);
    // This check comes after the pattern check, so a bad pattern is reported before a bad
    // replacement or string.
    if (!(replacement instanceof StringExpression) || !(str instanceof StringExpression))
      throw new EvaluationException("subst: the replacement and the string to change must be strings.", str);
    // Perl5Substitution reads $1, $2 and \$ in the replacement text.
    Perl5Substitution sub = new Perl5Substitution(((StringExpression) replacement).getString());
    // Each call gets a new Perl5Matcher, so no matcher state carries over between calls.
    return new StringValue(Util.substitute(new Perl5Matcher(), p, sub, ((StringExpression) str).getString(), count));
  }
}
