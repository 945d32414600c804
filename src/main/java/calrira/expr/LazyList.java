package calrira.expr;

import java.util.Iterator;

/**
 * A list whose elements are made as they are first needed: each object of
 * a source (such as the files of a directory) is turned into a value by a
 * factory.
 */
public class LazyList extends ChildrenExpression implements LazyListExpression {
	/** The objects of a lazy list, and the environment in which they become values. */
	public interface Source extends Iterator<Object> {
		public Environment getEnvironment();
	}

	/** The rest of the source, or null once it has ended. */
	private Source source;
	private final ExpressionFactory factory;

	public LazyList(Source source, ExpressionFactory factory) {
		super(8);
		this.source = source;
		this.factory = factory;
	}

	/** Makes elements until there are more than index or the source ends. */
	private void fill(int index) throws CalriraException {
		// Setting source to null on its end means later fills never ask it again.
		while (source != null && children.size() <= index) {
			if (source.hasNext())
				children.add(factory.makeExpression(source.next(), source.getEnvironment()));
			else
				source = null;
		}
	}

	public int getChildCount() {
		// Reads the whole source; with an endless source this never returns.
		fill(Integer.MAX_VALUE);
		return children.size();
	}

	public Expression getChild(int index) throws InvalidChildException {
		fill(index);
		// An index past the end after filling is left to the plain child lookup.
		return super.getChild(index);
	}

	public void appendChild(Expression value) {
		// Filled first so the new element goes after every element still in the source.
		fill(Integer.MAX_VALUE);
		children.add(value);
	}

	/** Sets an element; past the end pads with NULL, as lists do. */
	public void setChild(int index, Expression value, Environment env) throws CalriraException {
		// Filled first so the index refers to the complete list.
		fill(Integer.MAX_VALUE);
		setOrPadChild(index, value);
	}

	public Expression evaluate(Environment env) {
		// The list is its own value; elements are not evaluated.
		return this;
	}

	public Enumeration2 getEnumeration(Environment env) {
		return new Enumeration2() {
			private int next = 0;

			public Expression getNext(Environment env) {
				// Makes only up to the element needed, so enumerating reads the source no further
				// than it has got.
				fill(next);
				return (next < children.size()) ? children.get(next++) : null;
			}

			public void dispose() {
				next = Integer.MAX_VALUE;
			}
		};
	}

	public String getTypeName() {
		return "List";
	}
}
