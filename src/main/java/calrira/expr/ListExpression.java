package calrira.expr;

/**
 * A list (array) of expressions, indexed from 0.
 */
public interface ListExpression extends EnumeratingExpression {
	/**
	 * Sets the element at index.  Setting at the size appends, and past the
	 * end pads with NULL.
	 */
	public void setChild(int index, Expression value, Environment env) throws CalriraException;

	/** Adds an element at the end. */
	public void appendChild(Expression value);
}
