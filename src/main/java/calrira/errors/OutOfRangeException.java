package calrira.errors;

/**
 * A number outside the range that a conversion or an index allows.
 */
public class OutOfRangeException extends InvalidTypeException {
	/**
	 * This is an InvalidTypeException, so handlers for that class also catch it.
	 */
	public OutOfRangeException(String message) {
		super(message);
	}
}
