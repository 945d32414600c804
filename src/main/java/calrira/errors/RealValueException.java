package calrira.errors;

import calrira.numeric.NumericException;

/**
 * A value that is not a real number where one is needed (a complex number,
 * or a unit with dimensions).  INSTANCE is the shared one that carries no
 * details.
 */
public class RealValueException extends NumericException {
	/**
	 * One instance is shared by every thrower, so anything set on it is seen by every later use.
	 */
	public static final RealValueException INSTANCE =
		new RealValueException("Not a real value.");

	public RealValueException(String message) {
		super(message);
	}
}
