package calrira.numeric;

import calrira.expr.CalriraException;

/**
 * Two ranges overlap where an order between them was needed.  Callers
 * catch it after NumericException, so it is not one.
 */
public class OverlapException extends CalriraException {
	public OverlapException(String message) {
		super(message);
	}
}
