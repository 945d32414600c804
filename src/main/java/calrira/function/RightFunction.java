package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringValue;
import calrira.text.StringUtils;

/** right[str, n]: the last n characters (code points) of the string, or all of it if it is shorter. */
class RightFunction extends BinaryFunction {
  RightFunction(CoreFunctions coreFunctions, boolean cacheable) {
    super(cacheable);
  }

  protected Expression apply(Environment env, Expression arg1, Expression arg2) {
    String s = LeftFunction.string("right", env, arg1);
    int length = StringUtils.length(s);
    // Clamping n to the length makes right["abc", 5] return "abc" rather than fail.
    int n = Math.min(LeftFunction.count("right", arg2), length);
    // Indices count code points, so for length 5 and n 2 the substring runs from 3 to 5.
    return new StringValue(StringUtils.substring(s, length - n, length));
  }
}
