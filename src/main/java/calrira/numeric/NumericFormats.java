package calrira.numeric;

import calrira.format.Formatter;

/**
 * The number formats used when no other is given.
 */
public class NumericFormats {
	/** Prints reals with the current precision of RealNumber. */
	public static final Formatter defaultFormatter = new Formatter();

	/**
	 * No instances: the class only holds the shared defaultFormatter, which Interval.toString
	 * uses.
	 */
	private NumericFormats() {
	}
}
