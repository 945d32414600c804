package calrira.function;

import java.util.LinkedHashMap;
import java.util.Map;

import calrira.expr.ArrayUtils;
import calrira.expr.CalriraException;
import calrira.expr.DimensionlessUnitExpression;
import calrira.expr.EnumeratingExpression;
import calrira.expr.EnumerationState;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ListExpression;

/**
 * Counting the elements of a list: countToArray, mostCommon and leastCommon (and the counts that
 * countToDict puts in a dictionary).
 */
class ExprFunctions {

  /**
   * Counts each distinct element of a list or enumeration, equal values together, in the order
   * of their first appearance.
   */
  static Map<Expression, Integer> count(Expression list, String usage, Environment env) throws CalriraException {
    if (!(list instanceof EnumeratingExpression))
      throw new EvaluationException("Argument to " + usage + " must be a list.  Value was " + env.format(list), list);
    ListExpression l = ArrayUtils.toList(list, env);
    // LinkedHashMap keeps first-appearance order. Elements merge only when Expression equals and
    // hashCode treat them as equal.
    Map<Expression, Integer> counts = new LinkedHashMap<Expression, Integer>();
    for (int i = 0; i < l.getChildCount(); i++)
      counts.merge(l.getChild(i), 1, Integer::sum);
    return counts;
  }

  /** countToArray[list]: a [value, count] pair for each distinct value, in order of first appearance. */
  static Expression countToArray(Expression list, Environment env) throws CalriraException {
    Map<Expression, Integer> counts = count(list, "countToArray[list]", env);
    EnumerationState result = new EnumerationState(counts.size());
    for (Map.Entry<Expression, Integer> e : counts.entrySet())
      result.appendChild(pair(e));
    return result;
  }

  /** mostCommon[list]: the [value, count] pair of the most frequent value; ties go to the first seen. */
  static Expression mostCommon(Expression list, Environment env) throws CalriraException {
    return extreme(list, "mostCommon[list]", 1, env);
  }

  /** leastCommon[list]: the [value, count] pair of the least frequent value; ties go to the first seen. */
  static Expression leastCommon(Expression list, Environment env) throws CalriraException {
    return extreme(list, "leastCommon[list]", -1, env);
  }

  /** The entry whose count times sign is largest. */
  private static Expression extreme(Expression list, String usage, int sign, Environment env) throws CalriraException {
    Map.Entry<Expression, Integer> best = null;
    for (Map.Entry<Expression, Integer> e : count(list, usage, env).entrySet())
      if (best == null || sign * e.getValue() > sign * best.getValue())
        best = e;
    // best is still null only when the list is empty.
    if (best == null)
      throw new EvaluationException(usage + ": the list is empty.", list);
    return pair(best);
  }

  private static Expression pair(Map.Entry<Expression, Integer> e) {
    EnumerationState pair = new EnumerationState(2);
    // The value is the first occurrence of that element in the list.
    pair.appendChild(e.getKey());
    pair.appendChild(DimensionlessUnitExpression.fromInt(e.getValue()));
    return pair;
  }
}
