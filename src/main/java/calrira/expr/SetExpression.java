package calrira.expr;

/**
 * A set value: an unordered collection of distinct HashingExpressions.  Its
 * children are its elements; enumerating it visits each element once.
 */
public interface SetExpression extends EnumeratingExpression {
	/** Adds an element; an element already in the set is not added again. */
	public void add(HashingExpression element);

	/** Removes an element if the set holds it. */
	public void remove(HashingExpression element);

	/** Returns true if the set holds the element. */
	public boolean contains(HashingExpression element);
}
