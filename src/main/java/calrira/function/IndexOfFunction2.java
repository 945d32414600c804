package calrira.function;

import calrira.errors.InvalidTypeException;
import calrira.expr.DimensionlessUnitExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.StringExpression;
import calrira.text.StringUtils;
import calrira.text.TextUtils;

/**
 * indexOf[str, substr, start]: the index (from 0, in code points) of the first occurrence of substr
 * in str at or after index start, or -1.  The search itself serves every indexOf, lastIndexOf and
 * indexOfRaw function.
 */
class IndexOfFunction2 extends ThreeArgFunction {
  IndexOfFunction2(CoreFunctions coreFunctions, boolean cacheable) {
    super(cacheable);
  }

  protected Expression apply(Environment env, Expression str, Expression part, Expression start) {
    return search(env, "indexOf", str, part, start, false, false);
  }

  /**
   * Searches str for part from the index start (null: from the start, or for a search backwards
   * from the end), counting code points or, if raw, UTF-16 units.  Backwards, the occurrence found
   * is the last that begins at or before start.
   */
  static Expression search(Environment env, String name, Expression str, Expression part,
                           Expression start, boolean backwards, boolean raw) {
    if (!(str instanceof StringExpression) || !(part instanceof StringExpression))
      throw new EvaluationException(name + ": the string and the string to find must be strings.  " +
                                    "They were: " + env.format(str) + " and " + env.format(part), str);
    String s = ((StringExpression) str).getString();
    String p = ((StringExpression) part).getString();
    // Code points unless raw: a string holding one character outside the Basic Multilingual Plane
    // counts it as 1 code point but 2 UTF-16 units.
    int length = raw ? s.length() : StringUtils.length(s);
    // Searching backwards with no start begins at the end, so the last occurrence anywhere is
    // found.
    int from = backwards ? length : 0;
    if (start != null) {
      try {
        from = CoreFunctions.toInt(start);
      } catch (InvalidTypeException e) {
        throw new EvaluationException(name + ": the start index must be an integer.", start);
      }
      // start may equal the length: an empty substr is then found at that index, and any other
      // substr searched forwards gives -1.
      if (from < 0 || from > length)
        throw new EvaluationException(name + ": the start index " + from +
                                      " is outside the string of length " + length + ".", start);
    }
    int index;
    if (raw)
      index = backwards ? s.lastIndexOf(p, from) : s.indexOf(p, from);
    else
      index = backwards ? TextUtils.lastIndexOf(s, p, from) : TextUtils.indexOf(s, p, from);
    return DimensionlessUnitExpression.fromInt(index);
  }
}
