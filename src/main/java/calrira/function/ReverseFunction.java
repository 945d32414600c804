/*
 * Reverses a string or a list. A string goes through StringUtils.reverse and comes back as a new
 * StringValue; any other argument is made a list if needed and reversed by swapping pairs from
 * both ends within that list, which is then returned.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.ListExpression;
import calrira.expr.ArrayUtils;
import calrira.expr.StringExpression;
import calrira.expr.StringValue;
import calrira.text.StringUtils;

class ReverseFunction extends OneArgFunction {
  private final CoreFunctions coreFunctions;
  

  ReverseFunction(CoreFunctions coreFunctions, boolean cacheable) throws CalriraException {
    super(cacheable);
    this.coreFunctions = coreFunctions;
  }


  protected Expression apply(Environment environment, Expression firstArg)
    throws CalriraException
  {
    
    if (firstArg instanceof StringExpression) {
      String charsAsString = ((StringExpression) firstArg).getString();
      return new StringValue(StringUtils.reverse(charsAsString));
    }
    

    ListExpression list;

    if (firstArg instanceof ListExpression) {
      list = (ListExpression) firstArg;
    } else {
      list = ArrayUtils.toList(firstArg, environment);
    }

    int len = list.getChildCount();
    // Swapping stops at len / 2: for five elements the pairs (0,4) and (1,3) swap and index 2
    // stays put; for zero or one element the loop never runs.
    int halflen = len / 2;

    // rightIndex starts one past the end and is decremented before use, so inside the loop it
    // always equals len - 1 - leftIndex.
    int rightIndex = len;
    for (int leftIndex = 0; leftIndex < halflen; leftIndex++) {
      rightIndex--;
      Expression leftElement = list.getChild(leftIndex);
      Expression rightElement = list.getChild(rightIndex);
      list.setChild(leftIndex, rightElement, environment);
      list.setChild(rightIndex, leftElement, environment);
    }

    return list;
  }
}
