package calrira.expr;

import java.util.Date;

/**
 * A value that is an interval of dates, as union and intersection take it.
 * No function of the language makes one yet.
 */
public interface DateIntervalExpression extends Expression {
	/** The first and the last date of the interval. */
	public Date[] getInterval();
}
