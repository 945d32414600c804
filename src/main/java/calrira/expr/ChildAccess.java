package calrira.expr;

/**
 * Read access to the elements of a value that is not itself a list, such as
 * a wrapped Java collection.
 */
public interface ChildAccess {
	public int getChildCount();

	/**
	 * Valid indexes run from 0 to getChildCount() - 1.
	 */
	public Expression getChild(int i) throws InvalidChildException;
}
