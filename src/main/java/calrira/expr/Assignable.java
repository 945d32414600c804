package calrira.expr;

/**
 * Something a loop can assign a value to: a symbol, or a list of
 * assignables that takes a list value element by element.
 */
public interface Assignable extends Expression {
	/** Defines the target in the innermost context frame. */
	public void assign(Expression value, Environment env) throws CalriraException;
}
