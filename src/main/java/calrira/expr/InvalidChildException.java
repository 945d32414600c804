package calrira.expr;

/** A child index outside an expression's children. */
public class InvalidChildException extends CalriraException {
	/**
	 * Expression.getChild throws this for an index outside 0 to getChildCount()-1.
	 */
	public InvalidChildException(String message) {
		super(message);
	}

	public InvalidChildException(String message, Expression where) {
		super(message, where);
	}
}
