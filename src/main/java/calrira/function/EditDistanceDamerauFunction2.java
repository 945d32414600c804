package calrira.function;

import calrira.expr.DimensionlessUnitExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.TruthEvaluator;

/**
 * editDistanceDamerau[str1, str2, ignoreCase]: editDistanceDamerau, ignoring the difference of
 * upper and lower case if ignoreCase is true.
 */
class EditDistanceDamerauFunction2 extends ThreeArgFunction {
  EditDistanceDamerauFunction2(CoreFunctions coreFunctions, boolean cacheable) {
    super(cacheable);
  }

  protected Expression apply(Environment env, Expression str1, Expression str2, Expression ignoreCase) {
    // ignoreCase follows the language's truth rules. When it is true, "AB" and "ba" are 1 apart.
    return DimensionlessUnitExpression.fromInt(EditDistanceFunction.distance(env, "editDistanceDamerau", str1, str2,
                                                                             true, TruthEvaluator.isTrue(env, ignoreCase)));
  }
}
