/*
 * Builds a dictionary from key/value pairs. ArrayUtils.toList converts the argument, each element
 * is checked, and pairs are inserted in order, so a later duplicate key overwrites the earlier
 * value.
 */
package calrira.function;

import calrira.expr.ArrayUtils;
import calrira.expr.CalriraException;
import calrira.expr.DictionaryValue;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.HashingExpression;
import calrira.expr.ListExpression;

/**
 * toDict[pairs]: a dictionary from a list (or enumeration) of [key, value]
 * pairs; a later pair with the same key replaces the earlier value.
 */
class ToDictFunction extends OneArgFunction {
  ToDictFunction(CoreFunctions coreFunctions, boolean cacheable) {
    super(cacheable);
  }

  protected Expression apply(Environment env, Expression arg) throws CalriraException {
    // A dictionary argument is returned unchanged, before any list conversion.
    if (arg instanceof DictionaryValue)
      return arg;
    ListExpression pairs = ArrayUtils.toList(arg, env);
    DictionaryValue dict = new DictionaryValue();
    for (int i = 0; i < pairs.getChildCount(); i++) {
      Expression pair = pairs.getChild(i);
      // Each element must be a two-element list whose first item is hashable. The first bad
      // element aborts with an error, so no partial dictionary is returned.
      if (!(pair instanceof ListExpression) || pair.getChildCount() != 2
          || !(pair.getChild(0) instanceof HashingExpression))
        throw new EvaluationException("toDict[pairs]: each element must be a [key, value] pair.  Element was "
          + env.format(pair), pair);
      dict.put((HashingExpression) pair.getChild(0), pair.getChild(1));
    }
    return dict;
  }
}
