package calrira.expr;

/**
 * An expression whose values can be enumerated, as a for loop does.
 */
public interface EnumeratingExpression extends Expression {
	/** Returns a new enumeration over the values. */
	public Enumeration2 getEnumeration(Environment env) throws CalriraException;
}
