package calrira.numeric;

/**
 * A number that is not valid where it is used, such as NaN.
 */
public class InvalidNumberException extends NumericException {
	/**
	 * Numeric.parse throws it for text that BigInteger cannot read in the given base.
	 */
	public InvalidNumberException(String message) {
		super(message);
	}
}
