package calrira.expr;

/** A built-in function that cannot be set up as declared. */
public class InvalidFunctionException extends CalriraException {
	/**
	 * Not an EvaluationException, so handlers catching only that do not catch this.
	 */
	public InvalidFunctionException(String message) {
		super(message);
	}
}
