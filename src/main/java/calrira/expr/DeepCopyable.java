package calrira.expr;

/**
 * A value that holds other values and can be copied with them, such as a list of lists.
 */
public interface DeepCopyable extends Expression
{
	/**
	 * A copy of this value and of the deep-copyable values inside it, down to depth levels (1
	 * copies this value only).
	 */
	public Expression deepCopy(int depth);
}
