package calrira.expr;

/** An error raised while an expression is evaluated. */
public class EvaluationException extends CalriraException {
	public EvaluationException(String message) {
		super(message);
	}

	/**
	 * where is the expression at fault, reported with the message.
	 */
	public EvaluationException(String message, Expression where) {
		super(message, where);
	}
}
