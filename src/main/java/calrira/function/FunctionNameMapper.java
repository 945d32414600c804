package calrira.function;

import java.util.function.Function;

import calrira.expr.Expression;
import calrira.expr.StringValue;

/**
 * Maps a function table entry to its function name, as a string (functions).
 */
public final class FunctionNameMapper implements Function<Object, Expression>
{
	/**
	 * Holds no state, so one shared instance serves every caller.
	 */
	public static final FunctionNameMapper INSTANCE = new FunctionNameMapper();

	private FunctionNameMapper()
	{
	}

	public Expression apply(final Object entry)
	{
		// The entry must be a FunctionTableEntry; any other object throws ClassCastException.
		return new StringValue(((FunctionTableEntry) entry).getKey());
	}
}
