package calrira.java;

import java.lang.reflect.Array;

import calrira.expr.Enumeration2;
import calrira.expr.EnumeratingExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.InvalidChildException;
import calrira.format.Formatter;

/**
 * A value that wraps a Java array, such as the bytes that readBytes or
 * stringToBytes return.  Its elements are the array's, converted by
 * JavaMapper.fromJava (bytes as 0 to 255); it prints as a list of them.
 */
public class JavaArrayValue extends JavaObjectValue implements EnumeratingExpression {
	public JavaArrayValue(Object array) {
		super(array);
	}

	/** The type of the elements, such as byte.class. */
	public Class getComponentType() {
		return getObject().getClass().getComponentType();
	}

	public int getChildCount() {
		return Array.getLength(getObject());
	}

	public Expression getChild(int i) throws InvalidChildException {
		// Checked here so that a bad index raises InvalidChildException rather than the exception
		// from Array.get.
		if (i < 0 || i >= getChildCount())
			throw new InvalidChildException("JavaArray: Bad child " + i + ", length is " + getChildCount(), this);
		// Elements are converted on every access, so later changes to the array show.
		return JavaMapper.fromJava(Array.get(getObject(), i));
	}

	public Enumeration2 getEnumeration(Environment env) {
		return new Enumeration2() {
			private int next = 0;

			public Expression getNext(Environment env) {
				// null marks the end of the enumeration.
				return (next < getChildCount()) ? getChild(next++) : null;
			}

			public void dispose() {
				// Jumping to the end makes every later getNext return null.
				next = getChildCount();
			}
		};
	}

	public String format(Environment env, int width, Formatter f) {
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < getChildCount(); i++)
			sb.append(i > 0 ? ", " : "").append(env.format(getChild(i)));
		return sb.append("]").toString();
	}

	public String getTypeName() {
		return "JavaArray";
	}

	public boolean equals(Object o) {
		// Compares contents, not identity: two byte arrays holding the same bytes are equal, and
		// nested arrays are compared element by element.
		return (o instanceof JavaArrayValue) && java.util.Objects.deepEquals(getObject(), ((JavaArrayValue) o).getObject());
	}

	public int hashCode() {
		// Wrapping the array in an Object[] lets deepHashCode hash any array, primitive or not, in
		// step with deepEquals above.
		return java.util.Arrays.deepHashCode(new Object[] { getObject() });
	}
}
