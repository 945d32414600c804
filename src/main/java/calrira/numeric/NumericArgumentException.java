package calrira.numeric;

/**
 * A numeric argument that a function does not accept.
 */
public class NumericArgumentException extends NumericException {
	/**
	 * NumberFormatter.format throws it for a bad digit count or an unknown notation.
	 */
	public NumericArgumentException(String message) {
		super(message);
	}
}
