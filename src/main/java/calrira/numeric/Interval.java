package calrira.numeric;

import calrira.format.Formatter;

/**
 * A range of real numbers with a main value inside it: lower <= main <=
 * upper.  Arithmetic on intervals (in NumericMath) gives the range of all
 * the results.  Make one with Intervals.create.
 */
public class Interval implements Numeric {
	private final Numeric lower;
	private final Numeric main;
	private final Numeric upper;

	/**
	 * Unchecked here: callers must pass real bounds with lower <= main <= upper. Intervals.create
	 * checks both.
	 */
	Interval(Numeric lower, Numeric main, Numeric upper) {
		this.lower = lower;
		this.main = main;
		this.upper = upper;
	}

	/** The lowest value of the range. */
	public Numeric getLower() {
		return lower;
	}

	/** The main value. */
	public Numeric getMain() {
		return main;
	}

	/** The highest value of the range. */
	public Numeric getUpper() {
		return upper;
	}

	public boolean isExact() {
		return lower.isExact() && main.isExact() && upper.isExact();
	}

	/**
	 * False even when all three bounds are real, so NumberFormatter.fits and Intervals.create turn
	 * an interval away.
	 */
	public boolean isReal() {
		return false;
	}

	/** The main value as an int. */
	public int intValue() {
		// intValue, doubleValue and signum read the main value only; the bounds play no part.
		return main.intValue();
	}

	/** The main value as a double. */
	public double doubleValue() {
		return main.doubleValue();
	}

	/** The sign of the main value. */
	public int signum() {
		return main.signum();
	}

	/** Prints as [lower .. main .. upper]. */
	public String format(Formatter formatter) {
		return "[" + lower.format(formatter) + " .. " + main.format(formatter) +
			" .. " + upper.format(formatter) + "]";
	}

	public String toString() {
		return format(NumericFormats.defaultFormatter);
	}
}
