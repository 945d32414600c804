package calrira.expr;

/**
 * The list (array) value of Calrira, written [a, b, c].  Evaluating a list
 * evaluates its elements.
 */
public class EnumerationState extends ChildrenExpression implements ListExpression, HashingExpression, Assignable,
		DeepCopyable {

	/** Creates an empty list with room for capacity elements. */
	public EnumerationState(int capacity) {
		super(capacity);
	}

	/** Creates a shallow copy of another list. */
	public EnumerationState(EnumerationState copy) {
		super(copy.getChildCount());
		// The copy holds the same element objects; only the list itself is new.
		children.addAll(copy.children);
	}

	public Expression evaluate(Environment env) throws CalriraException {
		EnumerationState result = null;
		int size = children.size();
		for (int i = 0; i < size; i++) {
			Expression child = children.get(i);
			// The list is copied only when an element changes, so a list of plain values returns
			// itself without a copy.
			Expression value = child.evaluate(env);
			if (value != child && result == null)
				result = new EnumerationState(this);
			if (result != null)
				result.children.set(i, value);
		}
		return (result == null) ? this : result;
	}

	public void setChild(int index, Expression value, Environment env) throws CalriraException {
		setOrPadChild(index, value);
	}

	/** Removes the element at index. */
	public void removeChild(int index) throws InvalidChildException {
		// Called only for its bounds check, so a bad index throws InvalidChildException.
		getChild(index);
		children.remove(index);
	}

	/** Trims the storage to the current length, once the list is complete. */
	public void setFixedLength() {
		// Does not fix the length; appending still works afterwards.
		children.trimToSize();
	}

	/**
	 * Assigns the elements of a list value to these assignables in order;
	 * those without an element get NULL.
	 */
	public void assign(Expression value, Environment env) throws CalriraException {
		// Extra elements are ignored and missing ones give NULL: [a, b, c] assigned [1, 2] sets c
		// to NULL.
		if (!(value instanceof ListExpression))
			throw new CannotAssignException("Cannot assign " + env.format(value) + " to a list.", this);
		int count = value.getChildCount();
		for (int i = 0; i < children.size(); i++) {
			// Checked one element at a time, so earlier targets are already assigned when a target
			// that cannot be assigned is met.
			if (!(children.get(i) instanceof Assignable))
				throw new CannotAssignException("Cannot assign to " + env.format(children.get(i)), this);
			((Assignable) children.get(i)).assign((i < count) ? value.getChild(i) : NullValue.INSTANCE, env);
		}
	}

	public Enumeration2 getEnumeration(Environment env) {
		return new Enumeration2() {
			private int next = 0;

			public Expression getNext(Environment env) {
				// Reads the live list, so elements appended during the loop are enumerated too.
				return (next < children.size()) ? children.get(next++) : null;
			}

			public void dispose() {
				// Moves to the end, so getNext returns null from then on.
				next = children.size();
			}
		};
	}

	/** A copy of the list whose deep-copyable elements (nested lists) are copied too, down to depth levels. */
	public Expression deepCopy(int depth) {
		EnumerationState copy = new EnumerationState(this);
		// Depth 1 copies only this list; with depth 2 nested lists are copied, but the lists
		// inside them are shared.
		for (int i = 0; depth > 1 && i < children.size(); i++)
			if (children.get(i) instanceof DeepCopyable)
				copy.children.set(i, ((DeepCopyable) children.get(i)).deepCopy(depth - 1));
		return copy;
	}

	public String getTypeName() {
		return "List";
	}

	public boolean equals(Object other) {
		// Equal elements in order make equal lists; hashCode must agree with this, and changing a
		// list used as a dictionary key changes its hash.
		return (other instanceof EnumerationState) && children.equals(((EnumerationState) other).children);
	}

	public int hashCode() {
		return children.hashCode();
	}
}
