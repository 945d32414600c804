/*
 * Encodes a string into bytes with a named charset and returns the byte array wrapped in a
 * JavaArrayValue. Both arguments must be strings; if either is not, the usage error is thrown.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.java.JavaArrayValue;

import java.io.UnsupportedEncodingException;

class StringToBytesFunction extends BinaryFunction {

  private final CoreFunctions coreFunctions;

  StringToBytesFunction(final CoreFunctions coreFunctions, final boolean cacheable) throws EvaluationException {
    super(cacheable);
    this.coreFunctions = coreFunctions;
  }

  protected Expression apply(final Environment env, final Expression arg0, final Expression arg1) throws CalriraException {
    if (arg0 instanceof calrira.expr.StringExpression && arg1 instanceof calrira.expr.StringExpression) {
      final String charset = ((calrira.expr.StringExpression) arg1).getString();

      try {
        // String.getBytes(String) throws UnsupportedEncodingException for an unknown name.
        // Characters the charset cannot represent are replaced rather than rejected; for example,
        // "é" encoded as "US-ASCII" becomes '?'.
        return new JavaArrayValue(((calrira.expr.StringExpression) arg0).getString().getBytes(charset));
      } catch (final UnsupportedEncodingException ex) {
        throw new EvaluationException("Unsupported encoding in call to stringToBytes:\n" + "  " + ex, this);
      }
    }

    throw new EvaluationException("Arguments to stringToBytes[str, encoding] must " + "be strings.  The first argument is the string to encode and " + "the second argument is the encoding, such as \"UTF-8\".", this);
  }
}
