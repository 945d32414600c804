package calrira.function;

import calrira.expr.DimensionlessUnitExpression;
import calrira.expr.EnumeratingExpression;
import calrira.expr.Enumeration2;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ListExpression;
import calrira.expr.StringExpression;
import calrira.text.StringUtils;

/**
 * length[x]: the number of characters (code points) of a string, the number of elements of a list
 * or of anything else that enumerates.
 */
class LengthFunction extends OneArgFunction {
  LengthFunction(CoreFunctions coreFunctions, boolean cacheable) {
    super(cacheable);
  }

  protected Expression apply(Environment env, Expression arg) {
    if (arg instanceof StringExpression)
      return DimensionlessUnitExpression.fromInt(StringUtils.length(((StringExpression) arg).getString()));
    if (arg instanceof ListExpression)
      return DimensionlessUnitExpression.fromInt(arg.getChildCount());
    if (arg instanceof EnumeratingExpression) {
      Enumeration2 e = ((EnumeratingExpression) arg).getEnumeration(env);
      int count = 0;
      if (e != null) {
        try {
          while (e.getNext(env) != null)
            count++;
        } finally {
          e.dispose();
        }
      }
      return DimensionlessUnitExpression.fromInt(count);
    }
    throw new EvaluationException("length[x]: the argument must be a string or a list.  It was: " + env.format(arg), arg);
  }
}
