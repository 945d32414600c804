package calrira.numeric;

import java.math.BigDecimal;
import java.math.BigInteger;

import calrira.format.Formatter;

/**
 * An exact rational number in lowest terms, with a positive denominator.
 * CalriraInteger is the Fraction whose denominator is 1, and the factories
 * here return one whenever the value is an integer, so a Fraction object
 * itself always has a denominator above 1.
 */
public class Fraction implements Numeric {
	/**
	 * Both are null in a CalriraInteger, so the methods here read them only through getNumerator()
	 * and getDenominator().
	 */
	private final BigInteger numerator;
	private final BigInteger denominator;

	/** For CalriraInteger, which keeps its value itself. */
	Fraction() {
		numerator = null;
		denominator = null;
	}

	private Fraction(BigInteger numerator, BigInteger denominator) {
		this.numerator = numerator;
		this.denominator = denominator;
	}

	/**
	 * The rational numerator/denominator, reduced.
	 * @exception InvalidDenominatorException if the denominator is zero
	 */
	public static Fraction create(int numerator, int denominator) {
		return create(BigInteger.valueOf(numerator), BigInteger.valueOf(denominator));
	}

	/**
	 * The rational numerator/denominator, reduced; a CalriraInteger when the
	 * denominator divides the numerator.
	 * @exception InvalidDenominatorException if the denominator is zero
	 */
	public static Fraction create(BigInteger numerator, BigInteger denominator) {
		// A zero denominator is rejected before any reduction.
		if (denominator.signum() == 0)
			throw new InvalidDenominatorException("Division by zero: " + numerator + "/0");

		// The sign moves to the numerator, keeping the denominator positive: 3/-6 becomes -3/6.
		if (denominator.signum() < 0) {
			numerator = numerator.negate();
			denominator = denominator.negate();
		}

		// gcd is never negative, so -3/6 becomes -1/2. For a zero numerator, gcd is the
		// denominator, so 0/5 becomes 0/1.
		BigInteger gcd = numerator.gcd(denominator);
		if (!gcd.equals(BigInteger.ONE)) {
			numerator = numerator.divide(gcd);
			denominator = denominator.divide(gcd);
		}

		// An integer result becomes a CalriraInteger, so a plain Fraction always has a denominator
		// above 1.
		if (denominator.equals(BigInteger.ONE))
			return CalriraInteger.construct(numerator);

		return new Fraction(numerator, denominator);
	}

	/** The numerator; it carries the sign. */
	public BigInteger getNumerator() {
		return numerator;
	}

	/** The denominator, always positive. */
	public BigInteger getDenominator() {
		return denominator;
	}

	public boolean isExact() {
		return true;
	}

	public boolean isInteger() {
		return false;
	}

	public boolean isRational() {
		return true;
	}

	public boolean isReal() {
		return true;
	}

	/** The value with the fraction dropped (rounded toward zero). */
	public int intValue() {
		// BigInteger.divide rounds toward zero, so -7/2 gives -3. A quotient too large for an int
		// keeps its low 32 bits.
		return getNumerator().divide(getDenominator()).intValue();
	}

	public double doubleValue() {
		// A MathContext is required, because BigDecimal division without one throws for quotients
		// such as 1/3. DECIMAL64 keeps 16 significant digits.
		return new BigDecimal(getNumerator())
			.divide(new BigDecimal(getDenominator()), java.math.MathContext.DECIMAL64)
			.doubleValue();
	}

	public int signum() {
		return getNumerator().signum();
	}

	/**
	 * Prints as numerator/denominator, e.g. 1/2 or -3/4.  With the
	 * RATIONAL_AS_FLOAT option it prints as the real number, with
	 * SHOW_APPROXIMATIONS as both: 1/4 (~0.25).
	 */
	public String format(Formatter formatter) {
		String text = getNumerator() + "/" + getDenominator();
		if (!formatter.getOption(Formatter.RATIONAL_AS_FLOAT) && !formatter.getOption(Formatter.SHOW_APPROXIMATIONS))
			return text;
		String real = NumericMath.toRealNumber(this).format(formatter);
		// RATIONAL_AS_FLOAT wins when both options are set.
		return formatter.getOption(Formatter.RATIONAL_AS_FLOAT) ? real : text + " (~" + real + ")";
	}

	/**
	 * What is left when the real part is dropped: a rational number is all
	 * real part, so zero.
	 */
	public Numeric dropRealPart() {
		return NumericUtils.ZERO;
	}

	public String toString() {
		return format(NumericFormats.defaultFormatter);
	}
}
