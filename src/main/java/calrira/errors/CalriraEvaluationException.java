package calrira.errors;

import calrira.expr.CalriraException;

/**
 * What Calrira.parseString reports: a syntax or evaluation error with the
 * line where it happened.  Its toString() is the message the user sees.
 */
public class CalriraEvaluationException extends CalriraException {
	public CalriraEvaluationException(String message, int line) {
		super(message);
		setLine(line);
	}

	public String toString() {
		// A line of 0 means the line is unknown, so that message has no line number.
		return (getLine() > 0 ? "Error on line " + getLine() + ": " : "Error: ") + getMessage();
	}
}
