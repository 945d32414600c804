package calrira.errors;

import calrira.expr.CalriraException;

/**
 * What Calrira.parseString reports: a syntax or evaluation error with the
 * line where it happened.  Its toString() is the message the user sees.
 */
public class CalriraEvaluationException extends CalriraException {
	/** The line of the program (starting at 1), or 0 if unknown. */
	private int line;

	public CalriraEvaluationException(String message, int line) {
		super(message);
		this.line = line;
	}

	public String toString() {
		return (line > 0 ? "Error on line " + line + ": " : "Error: ") + getMessage();
	}
}
