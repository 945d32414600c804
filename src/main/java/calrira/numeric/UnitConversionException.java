package calrira.numeric;

import calrira.expr.CalriraException;

/**
 * Two scales that cannot be ordered or converted directly, such as
 * overlapping intervals.  It is not a NumericException: callers catch both
 * in the same try.
 */
public class UnitConversionException extends CalriraException {
	public UnitConversionException(String message) {
		super(message);
	}
}
