package calrira.expr;

/**
 * The root of every Calrira error.  It is unchecked, so that the function
 * libraries can construct and call functions without throws clauses.  The
 * expression where the error happened may be given; nothing reads it back.
 */
public class CalriraException extends RuntimeException {
	/** The line of the innermost statement where the error arose (starting at 1), or 0 if unknown. */
	private int line;

	public CalriraException(String message) {
		super(message);
	}

	/**
	 * where is not stored.
	 */
	public CalriraException(String message, Expression where) {
		super(message);
	}

	public int getLine() {
		return line;
	}

	/**
	 * BlockExpression only sets the line while it is still 0.
	 */
	public void setLine(int line) {
		this.line = line;
	}
}
