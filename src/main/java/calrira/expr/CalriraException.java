package calrira.expr;

/**
 * The root of every Calrira error.  It is unchecked, so that the function
 * libraries can construct and call functions without throws clauses.  It
 * optionally records the expression where the error happened.
 */
public class CalriraException extends RuntimeException {
	private Expression expression;

	public CalriraException(String message) {
		this(message, null);
	}

	public CalriraException(String message, Expression where) {
		super(message);
		expression = where;
	}

	/** The expression where the error happened, or null if unknown. */
	public Expression getExpression() {
		return expression;
	}
}
