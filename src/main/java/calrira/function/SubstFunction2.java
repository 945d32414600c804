/*
 * The four-argument subst checks that count is a non-negative integer, then delegates to
 * SubstFunction.subst. That method checks the pattern and strings and replaces at most count
 * matches.
 */
package calrira.function;

import calrira.errors.InvalidTypeException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;

/** subst[pattern, replacement, str, count]: like subst, replacing only the first count matches. */
class SubstFunction2 extends QuaternaryFunction {
  SubstFunction2(CoreFunctions coreFunctions, boolean cacheable) {
    super(cacheable);
  }

  protected Expression apply(Environment env, Expression pattern, Expression replacement, Expression str,
                             Expression count) {
    int n;
    try {
      n = CoreFunctions.toInt(count);
    } catch (InvalidTypeException e) {
      // A non-integer count is mapped to -1 so that it raises the same error as a negative one.
      n = -1;
    }
    if (n < 0)
      throw new EvaluationException("subst[pattern, replacement, str, count]: the count must be a " +
                                    "non-negative integer.", count);
    return SubstFunction.subst(env, pattern, replacement, str, n);
  }
}
