package calrira.numeric;

import calrira.expr.CalriraException;

/**
 * An error in numeric computation.  It is the parent of the errors that
 * numbers raise, and is unchecked like every Calrira error.
 */
public class NumericException extends CalriraException {
	/**
	 * InvalidArgumentException is not a subclass, so catching this alone misses it.
	 */
	public NumericException(String message) {
		super(message);
	}
}
