package calrira.numeric;

/**
 * Two numbers could not be compared.
 */
public class ComparisonException extends NumericException {
	public ComparisonException(String message) {
		// A NumericException, so NumericException handlers catch it too.
		super(message);
	}
}
