package calrira.numeric;

/**
 * A numeric check of conformance (matching dimensions) that failed.
 */
public class ConformanceCheckException extends NumericException {
	public ConformanceCheckException(String message) {
		// A NumericException, so NumericException handlers catch it too.
		super(message);
	}
}
