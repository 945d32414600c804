/*
 * Compares the first two arguments under a language-sensitive ordering chosen by the third
 * argument. A string third argument goes to ExpressionOps.compareWithLanguage. A wrapped Locale
 * gets a CollatorComparator built for that locale, and a wrapped Collator is used directly.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionOps;
import calrira.expr.CalriraException;
import calrira.expr.DimensionlessUnitExpression;

import java.text.Collator;
import java.util.Locale;

class LexicalCompareLanguageFunction extends ThreeArgFunction {

  private final CoreFunctions coreFunctions;

  LexicalCompareLanguageFunction(final CoreFunctions coreFunctions, final boolean cacheable) throws calrira.expr.InvalidFunctionException, EvaluationException {
    super(cacheable);
    this.coreFunctions = coreFunctions;
  }

  protected Expression apply(final Environment env, final Expression arg0, final Expression arg1, final Expression arg2) throws CalriraException {

    if (arg2 instanceof calrira.expr.StringExpression) {
      return DimensionlessUnitExpression.fromInt(ExpressionOps.compareWithLanguage(arg0, arg1, ((calrira.expr.StringExpression) arg2).getString(), env));
    } else if (arg2 instanceof calrira.java.JavaObjectValue) {
      final Object obj = ((calrira.java.JavaObjectValue) arg2).getObject();

      if (obj instanceof Locale) {
        // Both Java-object branches pass null as the final compare argument and return the integer
        // as a dimensionless number.
        return DimensionlessUnitExpression.fromInt(CollatorComparator.forLocale((Locale) obj).compare(arg0, arg1, env, null));
      } else if (obj instanceof Collator) {
        return DimensionlessUnitExpression.fromInt(new CollatorComparator((Collator) obj).compare(arg0, arg1, env, null));

      }
    }

    // Reached for any other third argument, including a wrapped Java object that is neither a
    // Locale nor a Collator.
    throw new EvaluationException("lexicalCompare[a, b, lang]:  argument 3 must be either a " + "ISO-639 2-letter alphabetic code, a java.util.Locale, or a " + "java.text.Collator.", arg2);
  }
}
