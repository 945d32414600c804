/*
 * Decodes a byte array expression into a string using a charset named by the second argument. Only
 * a string second argument is accepted; any other type goes straight to the usage error below.
 * Failures from the byte conversion or the charset lookup are rethrown as evaluation errors that
 * point at this function.
 */
package calrira.function;

import calrira.errors.OutOfRangeException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.InvalidChildException;
import calrira.expr.StringValue;

import java.io.UnsupportedEncodingException;

class BytesToStringFunction extends BinaryFunction {

  private final CoreFunctions coreFunctions;

  BytesToStringFunction(final CoreFunctions coreFunctions, final boolean cacheable) throws InvalidChildException, EvaluationException {
    super(cacheable);
    this.coreFunctions = coreFunctions;
  }

  protected Expression apply(final Environment env, final Expression arg0, final Expression arg1) throws CalriraException {

    if (arg1 instanceof calrira.expr.StringExpression) {
      final String charset = ((calrira.expr.StringExpression) arg1).getString();
      try {
        // CoreFunctions.toByteArray may throw OutOfRangeException, which is reported below as data
        // that did not fit into a byte.
        final byte[] bytes = CoreFunctions.toByteArray(arg0);
        // An unknown charset name makes this constructor throw UnsupportedEncodingException. For a
        // supported charset, malformed bytes are replaced rather than rejected.
        return new StringValue(new String(bytes, charset));
      } catch (final UnsupportedEncodingException ex) {
        throw new EvaluationException("Unsupported encoding in call to bytesToString:\n" + "  " + ex, this);
      } catch (final OutOfRangeException ex) {
        throw new EvaluationException("Data did not fit into a byte in bytesToString:\n" + "  " + ex, this);
      }
    }

    throw new EvaluationException("Invalid arguments to bytesToString[bytes, encoding]. " + "The first argument is an array of bytes to encode and the " + "second argument is the encoding, such as \"UTF-8\".", this);
  }
}
