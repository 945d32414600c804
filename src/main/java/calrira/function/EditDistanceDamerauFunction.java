package calrira.function;

import calrira.expr.DimensionlessUnitExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;

/**
 * editDistanceDamerau[str1, str2]: the edit distance that also counts swapping two neighbouring
 * characters as one edit ("ab" to "ba" is 1), as optimal string alignment.
 */
class EditDistanceDamerauFunction extends BinaryFunction {
  EditDistanceDamerauFunction(CoreFunctions coreFunctions, boolean cacheable) {
    super(cacheable);
  }

  protected Expression apply(Environment env, Expression str1, Expression str2) {
    // Transpositions are on and case is kept. editDistanceDamerau["abc", "acb"] is 1, where
    // editDistance gives 2.
    return DimensionlessUnitExpression.fromInt(EditDistanceFunction.distance(env, "editDistanceDamerau", str1, str2,
                                                                             true, false));
  }
}
