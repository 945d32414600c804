package calrira.numeric;

import java.math.BigInteger;

import calrira.errors.NotAnIntegerException;
import calrira.format.Formatter;

/**
 * An exact integer of any size.  Values that fit a Java int are kept as an
 * int; larger ones as a BigInteger.  It is the Fraction with denominator 1.
 */
public class CalriraInteger extends Fraction {
	private static final BigInteger INT_MIN = BigInteger.valueOf(Integer.MIN_VALUE);
	private static final BigInteger INT_MAX = BigInteger.valueOf(Integer.MAX_VALUE);

	/** The value when it fits an int (big is then null). */
	private final int small;

	/** The value when it does not fit an int, else null. */
	private final BigInteger big;

	private CalriraInteger(int small, BigInteger big) {
		this.small = small;
		this.big = big;
	}

	/** The integer value. */
	public static CalriraInteger construct(int value) {
		return new CalriraInteger(value, null);
	}

	/** The integer value. */
	public static CalriraInteger construct(BigInteger value) {
		// This keeps the invariant that big is null exactly when the value fits an int. 2147483648
		// goes to big, while -2147483648 stays small.
		if (value.compareTo(INT_MIN) >= 0 && value.compareTo(INT_MAX) <= 0)
			return new CalriraInteger(value.intValue(), null);
		return new CalriraInteger(0, value);
	}

	/** The integer value. */
	static CalriraInteger construct(long value) {
		if (value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE)
			return new CalriraInteger((int) value, null);
		return new CalriraInteger(0, BigInteger.valueOf(value));
	}

	/** -1, 0 or 1 as a is less than, equal to or greater than b. */
	public static int compare(CalriraInteger a, CalriraInteger b) {
		if (a.big == null && b.big == null)
			return Integer.compare(a.small, b.small);
		return a.getBigInteger().compareTo(b.getBigInteger());
	}

	/** True if the value fits a Java int. */
	public boolean isInt() {
		return big == null;
	}

	/**
	 * The value as an int.
	 * @exception NotAnIntegerException if it does not fit an int
	 */
	public int getInt() {
		if (big != null)
			throw new NotAnIntegerException("Integer too large for an int: " + big);
		return small;
	}

	/** The value as a BigInteger. */
	public BigInteger getBigInteger() {
		return (big != null) ? big : BigInteger.valueOf(small);
	}

	/** The value written in the given base (2 to 36), e.g. "ff" for 255 in 16. */
	public String toStringInBase(int base) {
		// A negative value keeps its sign: -255 in base 16 is "-ff". A base outside 2 to 36 gives
		// base 10.
		return (big != null) ? big.toString(base) : Integer.toString(small, base);
	}

	/**
	 * Overrides Fraction's getters, because Fraction's fields stay null in a CalriraInteger.
	 */
	public BigInteger getNumerator() {
		return getBigInteger();
	}

	public BigInteger getDenominator() {
		return BigInteger.ONE;
	}

	public boolean isInteger() {
		return true;
	}

	/** The value as an int; a value that does not fit keeps its low 32 bits. */
	public int intValue() {
		// Example: 2^32 + 5 gives 5.
		return (big != null) ? big.intValue() : small;
	}

	public double doubleValue() {
		return (big != null) ? big.doubleValue() : small;
	}

	public int signum() {
		return (big != null) ? big.signum() : Integer.signum(small);
	}

	/** Prints the digits plainly, e.g. 41 or -7. */
	public String format(Formatter formatter) {
		return (big != null) ? big.toString() : Integer.toString(small);
	}
}
