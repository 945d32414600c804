package calrira.errors;

/**
 * A value that is not an integer, or an integer too large for a Java int,
 * where an int is needed.
 */
public class NotAnIntegerException extends OutOfRangeException {
	/**
	 * This is an OutOfRangeException, so handlers for that class or for InvalidTypeException also
	 * catch it.
	 */
	public NotAnIntegerException(String message) {
		super(message);
	}
}
