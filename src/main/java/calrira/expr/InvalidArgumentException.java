package calrira.expr;

/** A function called with an argument it cannot take. */
public class InvalidArgumentException extends EvaluationException {
	/**
	 * No expression is attached to the error.
	 */
	public InvalidArgumentException(String message) {
		super(message);
	}

	public InvalidArgumentException(String message, Expression where) {
		super(message, where);
	}
}
