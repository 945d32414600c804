package calrira.numeric;

/**
 * A rational number or exponent built with a zero denominator.
 */
public class InvalidDenominatorException extends NumericException {
	/**
	 * NumericMath also throws it for division by zero and by an interval that holds zero.
	 */
	public InvalidDenominatorException(String message) {
		super(message);
	}
}
