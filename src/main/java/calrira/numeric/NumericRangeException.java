package calrira.numeric;

import calrira.expr.CalriraException;

/**
 * A number outside the range an operation can handle.  Callers catch it
 * after NumericException, so it is not one.
 */
public class NumericRangeException extends CalriraException {
	public NumericRangeException(String message) {
		super(message);
	}
}
