package calrira.function;

import calrira.expr.CalriraException;

/** More than one function fits a call's name and number of arguments. */
public class AmbiguousFunctionException extends CalriraException {
	/**
	 * Takes a message only, with no expression attached.
	 */
	public AmbiguousFunctionException(String message) {
		super(message);
	}
}
