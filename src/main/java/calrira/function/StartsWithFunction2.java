/*
 * Implements the three-argument startsWith. StartsWithFunction.string checks that the string and
 * prefix are both strings, the offset is converted to an int, and the prefix is then tested at
 * that code-point position.
 */
package calrira.function;

import calrira.errors.InvalidTypeException;
import calrira.expr.BooleanValues;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.StringExpression;
import calrira.text.StringUtils;

/**
 * startsWith[str, prefix, offset]: true if prefix occurs in str at index offset (from 0, in code
 * points).
 */
class StartsWithFunction2 extends ThreeArgFunction {
  StartsWithFunction2(CoreFunctions coreFunctions, boolean cacheable) {
    super(cacheable);
  }

  protected Expression apply(Environment env, Expression str, Expression prefix, Expression offset) {
    String s = StartsWithFunction.string(env, "startsWith", str, prefix);
    int from;
    try {
      from = CoreFunctions.toInt(offset);
    } catch (InvalidTypeException e) {
      throw new EvaluationException("startsWith[str, prefix, offset]: the offset must be an integer.", offset);
    }
    // An offset outside the string answers false instead of raising an error. An offset equal to
    // the length still reaches the comparison, where only an empty prefix can match.
    if (from < 0 || from > StringUtils.length(s))
      return BooleanValues.FALSE;
    String p = ((StringExpression) prefix).getString();
    // The code-point index goes through StringUtils.offset before it reaches String.startsWith,
    // which counts UTF-16 units.
    return BooleanValues.fromBoolean(s.startsWith(p, StringUtils.offset(s, from)));
  }
}
