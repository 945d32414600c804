/*
 * Turns the occurrence counts from ExprFunctions.count into a dictionary value. Each distinct
 * element becomes a key, and its count is stored as a dimensionless integer.
 */
package calrira.function;

import java.util.Map;

import calrira.expr.CalriraException;
import calrira.expr.DictionaryValue;
import calrira.expr.DimensionlessUnitExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.HashingExpression;

/**
 * countToDict[list]: a dictionary from each distinct element of the list to the number of times
 * it occurs.
 */
class CountDictionary {
  static Expression countToDict(Expression list, Environment env) throws CalriraException {
    DictionaryValue dict = new DictionaryValue();
    for (Map.Entry<Expression, Integer> e : ExprFunctions.count(list, "countToDict[list]", env).entrySet()) {
      // Only hashing expressions can be dictionary keys. An element that is not one stops the
      // whole conversion with an error that names that element.
      if (!(e.getKey() instanceof HashingExpression))
        throw new EvaluationException("countToDict[list]: " + env.format(e.getKey())
          + " cannot be a dictionary key.", list);
      dict.put((HashingExpression) e.getKey(), DimensionlessUnitExpression.fromInt(e.getValue()));
    }
    return dict;
  }
}
