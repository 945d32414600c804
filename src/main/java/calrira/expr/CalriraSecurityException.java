package calrira.expr;

/** An action that the environment's security helper does not allow. */
public class CalriraSecurityException extends CalriraException {
	public CalriraSecurityException(String message, Expression where) {
		// where is passed on, and CalriraException does not keep it.
		super(message, where);
	}
}
