package calrira.numeric;

/**
 * Process-wide settings of interval arithmetic: whether an interval whose
 * lower and upper bounds are equal collapses to a plain number (the
 * default) or stays an interval.
 */
public class IntervalSettings {
	/**
	 * volatile, so a change made in one thread is seen by simplify running in any other thread.
	 */
	private static volatile boolean collapseIntervals = true;

	private IntervalSettings() {
	}

	/** True if intervals with equal bounds become plain numbers. */
	public static boolean isCollapseIntervals() {
		return collapseIntervals;
	}

	/** Sets whether intervals with equal bounds become plain numbers. */
	public static void setCollapseIntervals(boolean collapse) {
		collapseIntervals = collapse;
	}
}
