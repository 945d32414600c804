package calrira.java;

import calrira.expr.Expression;

/**
 * Wraps Java objects as Calrira values: a Vector as a JavaVector, an
 * Enumeration as a JavaEnumeration, an array as a JavaArrayValue, anything
 * else as a JavaObjectValue.
 */
public final class JavaObjects {
	private JavaObjects() {
	}

	/**
	 * o must not be null. The kinds are tested in this order, and the first one that applies wins.
	 */
	public static Expression wrap(Object o) {
		if (o instanceof java.util.Vector)
			return new JavaVector((java.util.Vector) o);
		if (o instanceof java.util.Enumeration)
			return new JavaEnumeration((java.util.Enumeration) o);
		if (o.getClass().isArray())
			return new JavaArrayValue(o);
		return new JavaObjectValue(o);
	}
}
