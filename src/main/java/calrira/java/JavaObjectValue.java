package calrira.java;

import calrira.expr.BaseExpression;
import calrira.expr.Environment;
import calrira.format.Formatter;

/**
 * A value that wraps any Java object: it prints the object's own text, and
 * two such values are equal when their objects are.
 */
public class JavaObjectValue extends BaseExpression implements JavaWrapper {
	private final Object object;

	public JavaObjectValue(Object object) {
		// object must not be null, since format, equals and hashCode all call it.
		this.object = object;
	}

	public Object getObject() {
		return object;
	}

	public String format(Environment env, int width, Formatter f) {
		return object.toString();
	}

	public String getTypeName() {
		return "JavaObject";
	}

	public boolean equals(Object o) {
		// Equality is the object's own equals, matching hashCode below.
		return (o instanceof JavaObjectValue) && object.equals(((JavaObjectValue) o).object);
	}

	public int hashCode() {
		return object.hashCode();
	}
}
