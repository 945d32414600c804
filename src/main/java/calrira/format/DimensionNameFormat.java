package calrira.format;

/**
 * How the name of a unit's dimension is shown after the unit when the
 * SHOW_DIMENSION_NAME option is on: 3 m s^-1 (velocity).  The delimiters are
 * set with setDimensionNameDelimiters.
 */
public class DimensionNameFormat {
	private static String open = " (";
	private static String close = ")";

	private DimensionNameFormat() {
	}

	/** The texts written before and after the dimension name. */
	public static synchronized void setDelimiters(String before, String after) {
		open = before;
		close = after;
	}

	/** The name with its delimiters. */
	public static synchronized String format(String dimensionName) {
		return open + dimensionName + close;
	}
}
