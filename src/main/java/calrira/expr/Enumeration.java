package calrira.expr;

/**
 * A source of values, read one at a time.
 */
public interface Enumeration {
	/**
	 * Returns the next value, or null when there are no more; after that it
	 * keeps returning null.
	 */
	public Expression getNext(Environment env) throws CalriraException;

	/** Releases what the enumeration holds.  Always called when done. */
	public void dispose();
}
