package calrira.java;

import java.util.Vector;

import calrira.expr.ChildAccess;
import calrira.expr.Expression;
import calrira.expr.InvalidChildException;

/**
 * The elements of a wrapped java.util.Vector, converted by JavaMapper on
 * each access; bounds follow the vector's current size.
 */
public class VectorChildren implements ChildAccess {
	private final Vector vector;
	private final Expression owner;

	public VectorChildren(Vector vector, Expression owner) {
		this.vector = vector;
		this.owner = owner;
	}

	public int getChildCount() {
		// The vector is asked each time, so added or removed elements show at once.
		return vector.size();
	}

	public Expression getChild(int i) throws InvalidChildException {
		if (i < 0 || i >= vector.size())
			throw new InvalidChildException("Bad element " + i + ", length is " + vector.size(), owner);
		// Converted on every access; no converted copy is kept.
		return JavaMapper.fromJava(vector.elementAt(i));
	}
}
