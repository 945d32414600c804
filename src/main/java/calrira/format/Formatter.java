package calrira.format;

/**
 * The settings for printing a number: how many significant digits a real
 * number shows.  Zero means the current precision of RealNumber.
 */
public class Formatter {
	private final int digits;

	/** A formatter that prints reals with the current precision. */
	public Formatter() {
		this(0);
	}

	/** A formatter that prints reals with the given significant digits. */
	public Formatter(int digits) {
		this.digits = digits;
	}

	/** The significant digits for reals, or 0 for the current precision. */
	public int getDigits() {
		return digits;
	}
}
