package calrira.function;

import calrira.errors.InvalidTypeException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.StringExpression;
import calrira.expr.StringValue;
import calrira.text.StringUtils;

/**
 * substr[str, start, end] (also substring): the characters (code points) of the string from index
 * start (counted from 0) up to, not including, index end.  The subclasses count UTF-16 units
 * (the Raw variants) or take a length instead of an end index (the Len variants).
 */
class SubstrFunction extends ThreeArgFunction {
  private final String name;
  private final boolean raw;
  private final boolean byLength;

  SubstrFunction(CoreFunctions coreFunctions, boolean cacheable) {
    // This public form counts code points and takes an end index.
    this("substr[str, start, end]", false, false);
  }

  SubstrFunction(String name, boolean raw, boolean byLength) {
    super(true);
    this.name = name;
    this.raw = raw;
    this.byLength = byLength;
  }

  protected Expression apply(Environment env, Expression arg1, Expression arg2, Expression arg3) {
    if (!(arg1 instanceof StringExpression))
      throw new EvaluationException(name + ": the first argument must be a string.  It was: " + env.format(arg1), arg1);
    String s = ((StringExpression) arg1).getString();
    int start, end;
    try {
      // Both indices are converted before any range check, so a non-integer end is reported even
      // when start is valid.
      start = CoreFunctions.toInt(arg2);
      end = CoreFunctions.toInt(arg3);
    } catch (InvalidTypeException e) {
      throw new EvaluationException(name + ": the second and third arguments must be integers.", this);
    }
    // The Len variants turn the length into an end index: start 2 and length 3 give end 5.
    if (byLength)
      end += start;
    // Raw counts UTF-16 units and the other variants count code points, so a character outside the
    // BMP counts as 2 or as 1.
    int length = raw ? s.length() : StringUtils.length(s);
    // start equal to end is allowed and gives "". end equal to the length reaches the end of the
    // string.
    if (start < 0 || end < start || end > length)
      throw new EvaluationException(name + ": indices " + start + " to " + end +
                                    " are outside the string of length " + length + ".", this);
    return new StringValue(raw ? s.substring(start, end) : StringUtils.substring(s, start, end));
  }
}
