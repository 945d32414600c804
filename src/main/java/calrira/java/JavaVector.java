/*
 * Presents a java.util.Vector to Calrira as a wrapped Java object whose elements can be read by
 * index, through the child-access object, or by enumeration. Each element is converted with
 * JavaMapper.fromJava when it is read. The vector is held by reference, so later changes to it
 * show up in getChildCount, getChild and open cursors. The type info and child-access object are
 * built once, in the constructor.
 */
package calrira.java;

import calrira.matching.MatchingContext;
import calrira.expr.ChildAccess;
import calrira.expr.Enumeration2;
import calrira.expr.Environment;
import calrira.expr.EnumeratingExpression;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.InvalidChildException;
import calrira.format.Formatter;
import calrira.function.JavaTypeInfo;

public class JavaVector implements JavaWrapper, EnumeratingExpression
{
	public static final String TYPE_NAME = "JavaVector";
	private java.util.Vector vector;
	private JavaTypeInfo typeInfo;
	private VectorChildren children;

	public JavaVector(java.util.Vector vec)
	{
		vector = vec;
		// Type info is looked up once from the runtime class, so a Vector subclass gets its own
		// entry.
		typeInfo = JavaTypes.infoFor(vec.getClass());
		children = new VectorChildren(vec, this);
	}

	public Object getObject()
	{
		return vector;
	}

	public int getChildCount()
	{
		return vector.size();
	}

	public Expression getChild(int i) throws InvalidChildException
	{
		int len = vector.size();

		// The bounds check here gives callers an InvalidChildException that states the length. For
		// example, with size 3, getChild(3) fails here.
		if (i<0 || i>=len)
			throw new InvalidChildException("JavaVector: Bad child " + i + 
											", length is " + len, this);

		return JavaMapper.fromJava(vector.elementAt(i));
	}

	public Expression evaluate(Environment env) throws CalriraException
	{
		return this;
	}

	public Enumeration2 getEnumeration(Environment env)
	{
		return new VectorCursor();
	}
  
	/** This is not evaluated lazily. */
	public boolean isLazy()
	{
		return false;
	}

	/**
	 * Returns true if the given string matches the type of this object.
	 * Used for type-based function dispatch.
	 */
	public boolean matchesType(String type)
	{
		// Only these two exact strings match. Other names, such as "java.util.List", return false.
		if (type.equals("java.util.Vector") || type.equals("array"))
			return true;

		// Otherwise return false.
		return false;
	}

	public JavaTypeInfo getTypeInfo(Environment env)
	{
		return typeInfo;
	}

	public ChildAccess getChildAccess(Environment env)
	{
		return children;
	}

	public String format(Environment env, int width, Formatter f)
	{
		return "JavaVector:" + getObject().getClass().getName() +
			"[" + vector.size() + "]";
	}
  
	public boolean isEquivalentTo(Expression other, MatchingContext context, Environment env, boolean fuzzy)
	{
		if (this == other)
			return true;

		// Equivalence needs the very same vector object, while equals below compares contents. Two
		// wrappers over distinct vectors with equal elements are equal but not equivalent.
		if ((other instanceof JavaVector) && (vector == ((JavaVector) other).vector))
			return true;

		return false;
	}

	/**
     * Returns the type name of this class.
     */
	public String getTypeName()
	{
		return TYPE_NAME;
	}

	public int hashCode()
	{
		return vector.hashCode();
	}

	public boolean equals(Object o)
	{
		return (o instanceof JavaVector) && vector.equals(((JavaVector) o).vector);
	}

	/** Nothing to reset */
	public void reset() { }

	private class VectorCursor implements Enumeration2
	{
		/**
		 * Each cursor keeps its own position starting at 0, so every getEnumeration call restarts
		 * from the first element.
		 */
		int i = 0;

		public Expression getNext(Environment env) throws CalriraException
		{
			// The size is read again on every step, so elements added during enumeration are still
			// reached. Null marks the end.
			if (i >= vector.size())
				return null;

			return JavaMapper.fromJava(vector.elementAt(i++));
		}

		public void dispose() {}
	}
}
