package calrira.expr;

/**
 * Turns an object (a value of an enumeration, a file, a line) into an
 * expression, as EnumerationExpression and lazy lists do with each element.
 */
public interface ExpressionFactory {
	/**
	 * LazyList passes the source's environment, not the caller's.
	 */
	public Expression makeExpression(Object value, Environment env) throws CalriraException;
}
