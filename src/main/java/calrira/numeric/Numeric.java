package calrira.numeric;

import java.math.BigInteger;

import calrira.format.Formatter;

/**
 * A number: the scale of a unit.  The classes are CalriraInteger (exact
 * integers), Fraction (exact rationals, of which CalriraInteger is one),
 * RealNumber (floating point with a settable precision), ComplexNumber and
 * Interval.  The arithmetic is in NumericMath.
 */
public interface Numeric {

	/** True for integers and fractions, which compute without rounding. */
	public boolean isExact();

	/** True for a CalriraInteger (a real number with an integral value is not). */
	public default boolean isInteger() {
		// A RealNumber of 3.0 answers false here; NumericMath.isInteger counts it as an integer.
		return false;
	}

	/** True for integers and fractions. */
	public default boolean isRational() {
		return false;
	}

	/** True for numbers with no imaginary part and no range. */
	public boolean isReal();

	/** True for every number. */
	public default boolean isNumeric() {
		return true;
	}

	/** True for flag values that stand for no number; no number is one. */
	public default boolean isFlag() {
		return false;
	}

	/** The value as an int, with any fraction dropped. */
	public int intValue();

	/** The value as the nearest double. */
	public double doubleValue();

	/**
	 * -1, 0 or 1 as the number is negative, zero or positive.
	 * @exception RealValueException if the number is not real
	 */
	public int signum();

	/** The number as text, with the given settings. */
	public String format(Formatter formatter);

	/** The real part (the number itself for a real number). */
	public default Numeric getPrimaryPart() {
		return this;
	}

	/** The imaginary part (zero for a real number). */
	public default Numeric getSecondaryPart() {
		// An exact zero, so NumericMath.complex treats a real number as having no imaginary part.
		return NumericUtils.ZERO;
	}

	/**
	 * Read an integer written in the given base.
	 * @exception InvalidNumberException if the text is not such an integer
	 */
	public static Numeric parse(String text, int radix) {
		// The text is trimmed, so surrounding blanks are accepted. BigInteger also throws
		// NumberFormatException for a radix outside 2 to 36, and that is reported the same way.
		try {
			return CalriraInteger.construct(new BigInteger(text.trim(), radix));
		} catch (NumberFormatException e) {
			throw new InvalidNumberException("Not an integer in base " + radix + ": " + text);
		}
	}
}
