package calrira.numeric;

/**
 * A value that has no order, such as a complex number, was ordered.
 */
public class NotOrderableException extends NumericException {
	public NotOrderableException(String message) {
		super(message);
	}
}
