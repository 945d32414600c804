package calrira.function;

import calrira.expr.DimensionlessUnitExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.StringExpression;

/**
 * lengthRaw[str]: the length of a string in UTF-16 units, Java's length, where a character outside
 * the Basic Multilingual Plane counts two.
 */
class LengthRawFunction extends OneArgFunction {
  LengthRawFunction(CoreFunctions coreFunctions, boolean cacheable) {
    super(cacheable);
  }

  protected Expression apply(Environment env, Expression arg) {
    if (arg instanceof StringExpression)
      return DimensionlessUnitExpression.fromInt(((StringExpression) arg).getString().length());
    throw new EvaluationException("lengthRaw[str]: the argument must be a string.  It was: " + env.format(arg), arg);
  }
}
