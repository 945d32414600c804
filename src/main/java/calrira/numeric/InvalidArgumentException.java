package calrira.numeric;

import calrira.expr.CalriraException;

/**
 * A numeric argument that is not valid.  Callers catch it after
 * NumericException, so it is not one.
 */
public class InvalidArgumentException extends CalriraException {
	/**
	 * Its parent is CalriraException directly, so a catch of NumericException does not catch it.
	 */
	public InvalidArgumentException(String message) {
		super(message);
	}
}
