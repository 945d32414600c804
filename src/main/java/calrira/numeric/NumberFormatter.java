package calrira.numeric;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * Formats numbers with a given number of digits, in the notations of
 * formatSig, formatFix, formatSci and formatEng, and tells which Java
 * integer types a number fits.
 */
public class NumberFormatter {
	/** Notation: the given number of significant digits, no exponent. */
	public static final int SIGNIFICANT = 0;
	/** Notation: one digit before the point and an exponent. */
	public static final int SCIENTIFIC = 1;
	/** Notation: one to three digits before the point and an exponent that is a multiple of 3. */
	public static final int ENGINEERING = 2;
	/** Notation: the given number of digits after the point, no exponent. */
	public static final int FIXED = 3;

	private NumberFormatter() {
	}

	/**
	 * value / divisor as text.
	 *
	 * @param value the number to format
	 * @param divisor the number it is divided by first (the scale of the unit it is shown in)
	 * @param digits significant digits, or digits after the point for FIXED
	 * @param exponentDigits the least number of exponent digits (padded with zeros) for
	 *        SCIENTIFIC and ENGINEERING; -1 for the notations without exponent
	 * @param notation SIGNIFICANT, SCIENTIFIC, ENGINEERING or FIXED
	 * @param roundingMode the rounding, as the int of java.math.RoundingMode (4 rounds halves up)
	 * @exception RealValueException if the quotient is not real
	 * @exception NumericArgumentException if digits or notation is not valid
	 */
	public static String format(Numeric value, Numeric divisor, int digits,
								int exponentDigits, int notation, int roundingMode) {
		// Only the ints 0 to 7 name a RoundingMode; any other makes valueOf throw
		// IllegalArgumentException before anything is formatted.
		RoundingMode rounding = RoundingMode.valueOf(roundingMode);
		// The quotient is taken before the notation is checked, so a non-real quotient fails here
		// first.
		BigDecimal x = NumericMath.toBigDecimal(NumericMath.divide(value, divisor));

		if (notation == FIXED) {
			if (digits < 0)
				throw new NumericArgumentException("Digits after the point cannot be negative: " + digits);
			// setScale may round digits away: 2.345 with 2 digits and HALF_UP gives 2.35.
			// toPlainString never shows an exponent.
			return x.setScale(digits, rounding).toPlainString();
		}

		if (digits < 1)
			throw new NumericArgumentException("At least one significant digit is needed: " + digits);
		// Rounds to significant digits: 12345 with 3 digits becomes 1.23E+4 (unscaled 123, scale
		// -2).
		BigDecimal r = x.round(new MathContext(digits, rounding));

		if (notation == SIGNIFICANT) {
			// Show the trailing zeros that are significant: 2 to 3 digits is 2.00.
			if (r.precision() < digits)
				r = r.setScale(r.scale() + digits - r.precision());
			if (r.scale() < 0)
				r = r.setScale(0);
			return r.toPlainString();
		}

		if (notation != SCIENTIFIC && notation != ENGINEERING)
			throw new NumericArgumentException("Unknown notation: " + notation);

		// Decimal exponent of the leading digit. 1.23E+4 has precision 3 and scale -2, so 3 + 2 -
		// 1 = 4. Zero has no leading digit and gets 0.
		int exponent = (r.signum() == 0) ? 0 : r.precision() - r.scale() - 1;
		if (notation == ENGINEERING)
			exponent = Math.floorDiv(exponent, 3) * 3;
		BigDecimal mantissa = r.movePointLeft(exponent);
		// The mantissa shows exactly the requested significant digits.
		int intDigits = (r.signum() == 0) ? 1 : r.precision() - r.scale() - exponent;
		// For 12.3e3, intDigits is 2, so scale 1 keeps 3 digits. With more integer digits than
		// requested, the scale stays 0.
		mantissa = mantissa.setScale(Math.max(0, digits - intDigits), rounding);

		String exp = Integer.toString(Math.abs(exponent));
		// An exponentDigits of 1 or less pads nothing. The sign is added after padding, so 2
		// digits and exponent -5 give e-05.
		while (exp.length() < exponentDigits)
			exp = "0" + exp;
		return mantissa.toPlainString() + "e" + (exponent < 0 ? "-" : "") + exp;
	}

	/** True if the number is an integer (see NumericMath.isInteger) that fits a byte. */
	public static boolean fitsByte(Numeric n) {
		return fits(n, Byte.MIN_VALUE, Byte.MAX_VALUE);
	}

	/** True if the number is an integer that fits a short. */
	public static boolean fitsShort(Numeric n) {
		return fits(n, Short.MIN_VALUE, Short.MAX_VALUE);
	}

	/** True if the number is an integer that fits an int. */
	public static boolean fitsInt(Numeric n) {
		return fits(n, Integer.MIN_VALUE, Integer.MAX_VALUE);
	}

	/** True if the number is an integer that fits a long. */
	public static boolean fitsLong(Numeric n) {
		return fits(n, Long.MIN_VALUE, Long.MAX_VALUE);
	}

	private static boolean fits(Numeric n, long min, long max) {
		// isReal comes first because NumericMath.isInteger throws for complex numbers and
		// intervals; here they simply do not fit.
		if (!n.isReal() || !NumericMath.isInteger(n))
			return false;
		BigInteger b = NumericMath.toBigInteger(n);
		// Compared as BigInteger, so values far beyond long give false instead of wrapping.
		return b.compareTo(BigInteger.valueOf(min)) >= 0 && b.compareTo(BigInteger.valueOf(max)) <= 0;
	}
}
