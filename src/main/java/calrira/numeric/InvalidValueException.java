package calrira.numeric;

/**
 * A numeric value outside the values an operation accepts.
 */
public class InvalidValueException extends NumericException {
	/**
	 * Also thrown for interval bounds out of order and for a Numeric of no known class.
	 */
	public InvalidValueException(String message) {
		super(message);
	}
}
