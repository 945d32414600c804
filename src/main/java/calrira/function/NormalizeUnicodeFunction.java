/*
 * Applies the Unicode normalization method named by the second argument. The target is either a
 * single string or each element of an enumerating expression. A string goes to
 * UnicodeNormalizer.normalize. An enumeration is wrapped in an EnumerationExpression with a
 * NormalizationMethod and then gathered into a list by ArrayUtils.toList.
 */
package calrira.function;

import calrira.expr.EnumeratingExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.ArrayUtils;
import calrira.expr.StringValue;

class NormalizeUnicodeFunction extends BinaryFunction {

  private final CoreFunctions coreFunctions;

  NormalizeUnicodeFunction(final CoreFunctions coreFunctions, final boolean cacheable) throws CalriraException {
    super(cacheable);
    this.coreFunctions = coreFunctions;
  }

  protected Expression apply(final Environment env, final Expression arg0, final Expression arg1) throws EvaluationException, CalriraException {
    if (arg1 instanceof calrira.expr.StringExpression) {
      final String method = ((calrira.expr.StringExpression) arg1).getString();

      if (arg0 instanceof calrira.expr.StringExpression) {
        return new StringValue(calrira.text.UnicodeNormalizer.normalize(((calrira.expr.StringExpression) arg0).getString(), method));
      }
      // The string test comes first, so an argument that is both a string and enumerating is
      // normalized as one string.
      if (arg0 instanceof EnumeratingExpression) {
        final EnumeratingExpression exp = (EnumeratingExpression) arg0;
        // The method string is not checked here; rejecting an unknown name is left to the
        // normalizer classes.
        return ArrayUtils.toList(new calrira.expr.EnumerationExpression(exp.getEnumeration(env), new calrira.text.NormalizationMethod(method)), env);
      }
    }
    throw new EvaluationException("Invalid arguments to normalizeUnicode[string, method]." + "   The first argument should be a string or an enumerating array of strings and the second argument should be a string.", this);
  }
}
