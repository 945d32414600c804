package calrira.numeric;

import calrira.expr.CalriraException;

/**
 * A dimension list that an operation cannot handle, such as a non-rational
 * power of a unit with dimensions.  Callers catch it after NumericException,
 * so it is not one.
 */
public class DimensionException extends CalriraException {
	public DimensionException(String message) {
		// Not a NumericException, so NumericException handlers do not catch it.
		super(message);
	}
}
