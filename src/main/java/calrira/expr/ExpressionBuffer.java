package calrira.expr;

/**
 * A buffer that keeps the last capacity expressions added to it, oldest first (the window of
 * chunks[list, size, step]).
 */
public class ExpressionBuffer {
	/**
	 * Circular array: start indexes the oldest element; size grows to capacity and then stays
	 * there.
	 */
	private final Expression[] ring;
	private int start = 0;
	private int size = 0;

	/**
	 * capacity must be at least 1: with 0, add throws ArrayIndexOutOfBoundsException.
	 */
	public ExpressionBuffer(int capacity) {
		ring = new Expression[capacity];
	}

	/** Adds an expression at the end, dropping the oldest one when the buffer is full. */
	public void add(Expression e) {
		if (size < ring.length)
			ring[(start + size++) % ring.length] = e;
		else {
			// Full: overwrite the oldest and advance start. Example, capacity 3, adding a, b, c,
			// d: ring [d, b, c], start 1, get(0) is b.
			ring[start] = e;
			start = (start + 1) % ring.length;
		}
	}

	/** The expression at index i, 0 being the oldest. */
	public Expression get(int i) {
		if (i < 0 || i >= size)
			throw new IndexOutOfBoundsException("ExpressionBuffer: index " + i + " of " + size);
		return ring[(start + i) % ring.length];
	}

	public int size() {
		return size;
	}
}
