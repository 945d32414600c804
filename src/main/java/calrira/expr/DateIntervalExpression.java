package calrira.expr;

import java.util.Date;

/**
 * A value that is an interval of dates, as union and intersection take it.
 * Only union and intersection of two date intervals make one.
 */
public interface DateIntervalExpression extends Expression {
	/** The first and the last date of the interval. */
	public Date[] getInterval();
}
