package calrira.expr;

import java.util.Vector;

/**
 * A declared parameter that carries options; its child 0 is the default
 * value when it has one.
 */
public interface ArgumentExpression extends Expression {
	public String getName();

	public Vector getOptions();

	/**
	 * When this is true, child 0 holds the default value.
	 */
	public boolean hasDefault();
}
