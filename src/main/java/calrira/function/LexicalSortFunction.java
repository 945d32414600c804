/*
 * Sorts an array's elements by a locale-aware collation. The collation comes from one of three
 * sources: a string used as a language code, a wrapped Locale, or a wrapped Collator. Input that
 * is not a list is first converted with ArrayUtils.toList. A list argument is sorted in place, so
 * the caller's own list is reordered and returned.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.ListExpression;
import calrira.expr.ArrayUtils;

import java.text.Collator;
import java.util.Locale;

class LexicalSortFunction extends BinaryFunction {

  private final CoreFunctions coreFunctions;

  LexicalSortFunction(final CoreFunctions coreFunctions, final boolean cacheable) throws CalriraException {
    super(cacheable);
    this.coreFunctions = coreFunctions;
  }

  protected Expression apply(final Environment env, final Expression arg0, final Expression arg1) throws CalriraException {

    ListExpression a;

    if (!(arg0 instanceof ListExpression)) {
      // The conversion happens before the second argument is checked, so a call with a bad second
      // argument still converts the array first.
      a = ArrayUtils.toList(arg0, env);
    } else {
      a = (ListExpression) arg0;
    }

    if (arg1 instanceof calrira.expr.StringExpression) {
      // Sort a in place.
      ArraySorter.sort(a, CollatorComparator.forLocale(new Locale(((calrira.expr.StringExpression) arg1).getString())), env, null);
      // For example, "fr" becomes new Locale("fr"). The code is not checked here, so an unknown
      // code still sorts under whatever collation that Locale gets.
      return a;
    } else if (arg1 instanceof calrira.java.JavaObjectValue) {
      final Object obj = ((calrira.java.JavaObjectValue) arg1).getObject();

      if (obj instanceof Locale) {
        ArraySorter.sort(a, CollatorComparator.forLocale((Locale) obj), env, null);
        return a;
      } else if (obj instanceof Collator) {
        ArraySorter.sort(a, new CollatorComparator((Collator) obj), env, null);
        return a;
      }
    }

    // Reached for a non-string, non-Java second argument, and for a wrapped object that is neither
    // a Locale nor a Collator.
    throw new EvaluationException("lexicalSort[array, lang]:  argument 2 must be either a " + "ISO-639 2-letter alphabetic code, a java.util.Locale, or a " + "java.text.Collator.", arg1);
  }
}
