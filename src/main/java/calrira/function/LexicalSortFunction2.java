package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.ListExpression;
import calrira.expr.ArrayUtils;

import java.util.Locale;

/**
 * lexicalSort[array]: sorts the elements of the argument by the default locale and returns them as
 * an array.
 */
class LexicalSortFunction2 extends OneArgFunction {

  private final CoreFunctions coreFunctions;

  LexicalSortFunction2(final CoreFunctions coreFunctions, final boolean cacheable) throws CalriraException {
    super(cacheable);
    this.coreFunctions = coreFunctions;
  }

  /**
   * The argument is first turned into a list so the sort runs on that list rather than on the raw
   * argument.
   */
  protected Expression apply(final Environment env, final Expression arg) throws CalriraException {

    final ListExpression a = ArrayUtils.toList(arg, env);

    // This version does in-place sorting (so we want to do this only on an
    // array that we've already instantiated above).
    ArraySorter.sort(a, CollatorComparator.forLocale(Locale.getDefault()), env, null);

    return a;
  }
}
