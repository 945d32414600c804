package calrira.expr;

/** An assignment to something that cannot hold a value. */
public class CannotAssignException extends CalriraException {
	public CannotAssignException(String message) {
		super(message);
	}

	/**
	 * where is passed on, and CalriraException does not keep it.
	 */
	public CannotAssignException(String message, Expression where) {
		super(message, where);
	}
}
