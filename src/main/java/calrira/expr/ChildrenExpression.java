package calrira.expr;

import java.util.ArrayList;

/**
 * An expression that holds a list of child expressions.
 */
public abstract class ChildrenExpression implements Expression {
	protected ArrayList<Expression> children;

	/** Creates an expression with no children and room for capacity. */
	public ChildrenExpression(int capacity) {
		// A negative capacity is taken as 0, since ArrayList rejects a negative capacity.
		children = new ArrayList<Expression>(Math.max(capacity, 0));
	}

	public int getChildCount() {
		return children.size();
	}

	public Expression getChild(int index) throws InvalidChildException {
		// Checked here so that a bad index gives a Calrira error rather than an
		// IndexOutOfBoundsException.
		if (index < 0 || index >= children.size())
			throw new InvalidChildException(getTypeName() + ": requested child " + index
				+ " of " + children.size() + " children.", this);
		return children.get(index);
	}

	/** The output form, as Calrira.format gives it. */
	public String toString() {
		return calrira.parser.Calrira.format(this);
	}

	/** Adds a child at the end. */
	public void appendChild(Expression child) {
		children.add(child);
	}

	/** Sets the child at index: at the end it is appended, past the end the gap is padded with NULL. */
	protected void setOrPadChild(int index, Expression value) throws CannotAssignException {
		// Negative indexes are refused; there is no counting from the end.
		if (index < 0)
			throw new CannotAssignException("Cannot set element " + index + " of a list.", this);
		// With 2 children and index 4, indexes 2 and 3 get NULL and the value is appended at 4.
		while (children.size() < index)
			children.add(NullValue.INSTANCE);
		if (index == children.size())
			children.add(value);
		else
			children.set(index, value);
	}

	/**
	 * Returns true if the other expression is of the same class and its
	 * children match these one by one.
	 */
	public boolean childrenStructureEquals(Expression other, calrira.matching.MatchingContext context,
										   Environment env) {
		// Passes true, so the children are matched as well.
		return matches(other, context, env, true);
	}
}
