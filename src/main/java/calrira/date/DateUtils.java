package calrira.date;

import java.util.Date;

import calrira.numeric.NumericException;

/**
 * Union and intersection of intervals of dates, each given as its first and
 * last date.
 */
public class DateUtils {
	private DateUtils() {
	}

	/** The smallest interval holding both intervals. */
	public static Date[] union(Date[] a, Date[] b) {
		// Takes the earlier start and the later end, so any gap between intervals that do not
		// overlap is included.
		return new Date[] { a[0].before(b[0]) ? a[0] : b[0], a[1].after(b[1]) ? a[1] : b[1] };
	}

	/**
	 * The dates in both intervals.
	 * @throws NumericException if the intervals do not overlap
	 */
	public static Date[] intersection(Date[] a, Date[] b) throws NumericException {
		// The later start and the earlier end; if first equals last, the result is a one-date
		// interval, not an error.
		Date first = a[0].after(b[0]) ? a[0] : b[0];
		Date last = a[1].before(b[1]) ? a[1] : b[1];
		if (first.after(last))
			throw new NumericException("The date intervals do not overlap.");
		return new Date[] { first, last };
	}
}
