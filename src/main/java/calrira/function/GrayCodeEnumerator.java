package calrira.function;

import java.math.BigInteger;

import calrira.errors.NotAnIntegerException;
import calrira.expr.BaseExpression;
import calrira.expr.CalriraException;
import calrira.expr.DimensionlessUnitExpression;
import calrira.expr.EnumeratingExpression;
import calrira.expr.Enumeration2;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.numeric.CalriraInteger;

/**
 * The Gray codes of a number of bits as an enumeration: the 2^bits integers
 * in the cyclic order where neighbours differ in one bit (0, 1, 3, 2 for 2
 * bits), starting at a given code.
 */
class GrayCodeEnumerator extends BaseExpression implements EnumeratingExpression {
  private final int bits;
  private final long start;

  /** The codes of n bits from 0; n is checked here. */
  GrayCodeEnumerator(Expression n) throws CalriraException {
    this(bitsOf(n), 0);
  }

  /** The codes of the given bits, starting at grayCode. */
  GrayCodeEnumerator(int bits, int grayCode) throws CalriraException {
    // From 31 bits on every non-negative int is a code of that width, and 1 << bits would overflow
    // an int, so K's upper check is skipped. Up to 62, 1L << bits stays positive.
    if (bits < 0 || bits > 62 || grayCode < 0 || (bits < 31 && grayCode >= (1 << bits)))
      throw new EvaluationException("grayCode[N, K]: N must be from 0 to 62 and K a code of N bits.", this);
    this.bits = bits;
    // The position of the code in the sequence: the inverse of g = i ^ (i >> 1).
    long i = grayCode;
    // Example: code 2 (binary 10) gives i = 2 ^ 1 = 3, and 3 ^ (3 >> 1) = 2.
    for (long g = grayCode >> 1; g != 0; g >>= 1)
      i ^= g;
    this.start = i;
  }

  private static int bitsOf(Expression n) throws CalriraException {
    try {
      return CoreFunctions.toInt(n);
    } catch (NotAnIntegerException e) {
      throw new EvaluationException("Argument to grayCode[N] must be an integer.", n);
    }
  }

  /**
   * Each call starts a fresh run from start, independent of earlier enumerations.
   */
  public Enumeration2 getEnumeration(Environment env) {
    return new Enumeration2() {
      private long count = 0;

      public Expression getNext(Environment env) {
        // The count, not the code, ends the run, so exactly 2^bits values come out whatever the
        // start; with 0 bits that is the single code 0.
        if (count >= (1L << bits))
          return null;
        // The mask wraps past the last position back to 0: 2 bits starting at code 2 (position 3)
        // give 2, 0, 1, 3.
        long i = (start + count++) & ((1L << bits) - 1);
        return DimensionlessUnitExpression.fromNumeric(CalriraInteger.construct(BigInteger.valueOf(i ^ (i >> 1))));
      }

      public void dispose() {
        // After dispose, every getNext returns null.
        count = 1L << bits;
      }
    };
  }

  public String getTypeName() {
    return "GrayCode";
  }
}
