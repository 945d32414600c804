package calrira.expr;

/**
 * An evaluation error caused by a numeric failure (division by zero, a value
 * out of range) inside an operation.
 */
public class EvaluationNumericException extends EvaluationException {
	/**
	 * where is the expression whose operation failed.
	 */
	public EvaluationNumericException(String message, Expression where) {
		super(message, where);
	}
}
