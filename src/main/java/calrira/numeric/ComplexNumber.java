package calrira.numeric;

import calrira.errors.RealValueException;
import calrira.format.Formatter;

/**
 * A complex number: a real part and an imaginary part, each a real
 * Numeric (exact or not).  NumericMath makes a real number instead when the
 * imaginary part is exactly zero.
 */
public class ComplexNumber implements Numeric {
	/** The imaginary unit i. */
	public static final ComplexNumber I = new ComplexNumber(NumericUtils.ZERO, NumericUtils.ONE);

	private final Numeric real;
	private final Numeric imaginary;

	public ComplexNumber(Numeric real, Numeric imaginary) {
		this.real = real;
		this.imaginary = imaginary;
	}

	public boolean isExact() {
		// Exact only if both parts are; a single inexact part makes the whole number inexact.
		return real.isExact() && imaginary.isExact();
	}

	public boolean isReal() {
		// False even when the imaginary part is zero; NumericMath makes such a value real.
		return false;
	}

	/** @exception RealValueException always: a complex number has no int value */
	public int intValue() {
		throw RealValueException.INSTANCE;
	}

	/** @exception RealValueException always: a complex number has no double value */
	public double doubleValue() {
		throw RealValueException.INSTANCE;
	}

	/** @exception RealValueException always: a complex number has no sign */
	public int signum() {
		throw RealValueException.INSTANCE;
	}

	/**
	 * Prints as "3 + 2 i", "3 - 2 i", or "2 i" when the real part is zero, with
	 * the formatter's imaginary symbol in place of i.
	 */
	public String format(Formatter formatter) {
		String i = " " + formatter.getImaginarySymbol();
		// Only an exact zero real part is dropped; an inexact zero is still printed.
		if (real.signum() == 0 && real.isExact())
			return imaginary.format(formatter) + i;

		// A negative imaginary part is negated and printed after " - ", giving "3 - 2 i" rather
		// than "3 + -2 i".
		if (imaginary.signum() < 0)
			return real.format(formatter) + " - " +
				NumericMath.negate(imaginary).format(formatter) + i;

		return real.format(formatter) + " + " + imaginary.format(formatter) + i;
	}

	public Numeric getPrimaryPart() {
		return real;
	}

	public Numeric getSecondaryPart() {
		return imaginary;
	}

	public String toString() {
		return format(NumericFormats.defaultFormatter);
	}
}
