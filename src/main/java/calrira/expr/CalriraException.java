package calrira.expr;

/**
 * The root of every Calrira error.  It is unchecked, so that the function
 * libraries can construct and call functions without throws clauses.  The
 * expression where the error happened may be given; nothing reads it back.
 */
public class CalriraException extends RuntimeException {
	public CalriraException(String message) {
		super(message);
	}

	public CalriraException(String message, Expression where) {
		super(message);
	}
}
