package calrira.errors;

import calrira.expr.CalriraException;
import calrira.expr.Expression;

/**
 * Two values have no order between them, such as a number and a string, or
 * numbers with different dimensions.
 */
public class NotComparableException extends CalriraException {
	public NotComparableException(String message, Expression where) {
		// where is handed to CalriraException, which does not keep it.
		super(message, where);
	}
}
