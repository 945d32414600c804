package calrira.errors;

import calrira.expr.CalriraException;

/**
 * A value of the wrong type for an operation, such as a unit with
 * dimensions where a plain number is needed.  INSTANCE is the shared one
 * that carries no details.
 */
public class InvalidTypeException extends CalriraException {
	/**
	 * One instance is shared by every thrower, so a line set on it with setLine is seen by every
	 * later use.
	 */
	public static final InvalidTypeException INSTANCE =
		new InvalidTypeException("Invalid type.");

	public InvalidTypeException(String message) {
		super(message);
	}
}
