package calrira.expr;

import calrira.matching.MatchingContext;

/**
 * A Calrira expression: a value, or a piece of a program that evaluates to
 * one.  Expressions form a tree through their children.
 */
public interface Expression {
	/** Evaluates the expression in the environment and returns its value. */
	public Expression evaluate(Environment env) throws CalriraException;

	/** The number of children of this expression. */
	public int getChildCount();

	/** The child with the given index, from 0 to getChildCount()-1. */
	public Expression getChild(int index) throws InvalidChildException;

	/** The name of the type of this expression, as shown to the user. */
	public default String getTypeName() {
		// Implementations override this for user-facing names (FunctionCall, List).
		return getClass().getSimpleName();
	}

	/**
	 * Returns true if this expression matches the other one.  The default
	 * compares the class and, if matchChildren is true, every child.
	 */
	public default boolean matches(Expression other, MatchingContext context,
								   Environment env, boolean matchChildren) {
		// The same instance matches without comparing children.
		if (this == other)
			return true;
		// Exact class only; a subclass instance does not match.
		if (other == null || other.getClass() != getClass())
			return false;
		int count = getChildCount();
		if (!matchChildren || count != other.getChildCount())
			return false;
		// Children are compared in order, each with matchChildren true.
		for (int i = 0; i < count; i++)
			if (!getChild(i).matches(other.getChild(i), context, env, true))
				return false;
		return true;
	}

	/** Returns true if this expression and the other one are the same value. */
	public default boolean isEquivalentTo(Expression other, MatchingContext context,
										  Environment env, boolean strict) {
		// The default ignores strict and uses full structural matching.
		return matches(other, context, env, true);
	}
}
