package calrira.expr;

/**
 * Builds values from collected expressions.
 */
public class ExpressionUtils {
	/** A new list of the buffer's expressions, oldest first. */
	public static ListExpression fromBuffer(ExpressionBuffer buffer, Environment env) {
		// Copies the references at this moment; later adds to the buffer do not change the list.
		EnumerationState list = new EnumerationState(buffer.size());
		for (int i = 0; i < buffer.size(); i++)
			list.appendChild(buffer.get(i));
		return list;
	}
}
