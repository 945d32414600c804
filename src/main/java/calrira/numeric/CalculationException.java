package calrira.numeric;

import calrira.expr.CalriraException;

/**
 * A calculation that could not be carried out.  Callers catch it after
 * NumericException, so it is not one.
 */
public class CalculationException extends CalriraException {
	public CalculationException(String message) {
		// Not a NumericException, so NumericException handlers do not catch it.
		super(message);
	}
}
