package calrira.numeric;

import calrira.expr.CalriraException;

/**
 * An error in unit arithmetic.  Callers catch it after NumericException,
 * so it is not one.
 */
public class UnitMathException extends CalriraException {
	public UnitMathException(String message) {
		super(message);
	}
}
