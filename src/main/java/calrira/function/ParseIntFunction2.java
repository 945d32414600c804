/*
 * parseInt[str, base] only checks the base. It then reuses ParseIntFunction.parse, which checks
 * that str is a string and does the conversion.
 */
package calrira.function;

import calrira.errors.InvalidTypeException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;

/** parseInt[str, base]: the integer written in the string in the base, from 2 to 36 ("ff", 16). */
class ParseIntFunction2 extends BinaryFunction {
  ParseIntFunction2(CoreFunctions coreFunctions, boolean cacheable) {
    super(cacheable);
  }

  protected Expression apply(Environment env, Expression str, Expression base) {
    int b;
    try {
      // A base that cannot be read as an integer becomes 0. It then fails the range check below
      // with the same message as 1 or 37.
      b = CoreFunctions.toInt(base);
    } catch (InvalidTypeException e) {
      b = 0;
    }
    // Character.MIN_RADIX and MAX_RADIX are 2 and 36, the range the message states.
    if (b < Character.MIN_RADIX || b > Character.MAX_RADIX)
      throw new EvaluationException("parseInt[str, base]: the base must be an integer from 2 to 36.", base);
    return ParseIntFunction.parse(env, str, b);
  }
}
