package calrira.errors;

import calrira.expr.CalriraException;
import calrira.units.DimensionList;

/**
 * A dimension mismatch: an operation met units whose dimensions do not
 * allow it (adding metres to seconds, or a dimensioned exponent).  The
 * message names the dimension lists involved.
 */
public class ConformanceException extends CalriraException {
	/**
	 * A mismatch found in one dimension list, such as the argument of exp
	 * having dimensions.
	 */
	public ConformanceException(String message, DimensionList dims) {
		// The list is added by string concatenation; a null list prints as "null".
		super(message + " (" + dims + ")");
	}

	/** A mismatch between two dimension lists. */
	public ConformanceException(String message, DimensionList first,
								DimensionList second) {
		// Both lists are named, in the order they are given.
		super(message + " (" + first + " and " + second + ")");
	}
}
