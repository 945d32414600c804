package calrira.expr;

import java.util.Date;

/**
 * The interval of dates that union and intersection give for two date
 * intervals.
 */
public class DateIntervalValue extends BaseExpression implements DateIntervalExpression {
	private final Date[] interval;

	public DateIntervalValue(Date[] interval) {
		// The array is stored as given, so changing it later changes this value.
		this.interval = interval;
	}

	public Date[] getInterval() {
		return interval;
	}

	public String getTypeName() {
		return "DateInterval";
	}
}
