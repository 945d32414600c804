/*
 * Word segmentation of a string in a chosen language. The first argument must be a string. The
 * second is either a string resolved through LocaleUtils.localeFor or a wrapped Java Locale. The
 * first argument is checked before the second, so each error names the argument actually at fault.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.text.TextSegmenter;

import java.util.Locale;

class WordListLanguageFunction extends BinaryFunction {

  private final CoreFunctions coreFunctions;

  WordListLanguageFunction(final CoreFunctions coreFunctions, final boolean cacheable) throws EvaluationException, calrira.expr.InvalidFunctionException {
    super(cacheable);
    this.coreFunctions = coreFunctions;
  }

  protected Expression apply(final Environment env, final Expression arg0, final Expression arg1) throws CalriraException {

    if (arg0 instanceof calrira.expr.StringExpression) {

      if (arg1 instanceof calrira.expr.StringExpression) {
        return TextSegmenter.wordList(((calrira.expr.StringExpression) arg0).getString(), LocaleUtils.localeFor(((calrira.expr.StringExpression) arg1).getString()));
      } else if (arg1 instanceof calrira.java.JavaObjectValue) {
        final Object obj = ((calrira.java.JavaObjectValue) arg1).getObject();

        if (obj instanceof Locale) {
          // The cast of arg0 holds because the outer check has already shown it is a
          // StringExpression.
          return TextSegmenter.wordList(((calrira.expr.StringExpression) arg0).getString(), (Locale) obj);
        }
      }

      // Reached for a second argument that is neither a string nor a Java object, and for a
      // wrapped object that is not a Locale.
      throw new EvaluationException("Second argument to wordList[str, language] must " + "be a string indicating a locale or a java.util.Locale object.  Argument was: " + env.format(arg1), this);
    }
    throw new EvaluationException("First argument to wordList[str, language] must " + "be a string.  Argument was: " + env.format(arg0), this);
  }
}
