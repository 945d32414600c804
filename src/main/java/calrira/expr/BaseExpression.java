package calrira.expr;

/**
 * An expression with no children.  Unless a subclass says otherwise, it is
 * a value: it evaluates to itself.
 */
public abstract class BaseExpression implements Expression {
	/**
	 * A value evaluates to itself, so evaluating it again costs nothing.
	 */
	public Expression evaluate(Environment env) throws CalriraException {
		return this;
	}

	public int getChildCount() {
		return 0;
	}

	public Expression getChild(int index) throws InvalidChildException {
		// With no children, every index is invalid.
		throw new InvalidChildException(getTypeName() + " has no child " + index, this);
	}

	/** The output form, as Calrira.format gives it. */
	public String toString() {
		return calrira.parser.Calrira.format(this);
	}
}
