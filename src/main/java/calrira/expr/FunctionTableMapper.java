/*
 * Turns a function table entry, passed as a plain Object, into the pair [name, list of that name's
 * definitions]; one shared instance serves every caller.
 */
package calrira.expr;

import java.util.function.Function;

import calrira.function.FunctionDefinition;
import calrira.function.FunctionTableEntry;

/**
 * Maps a function table entry to the pair [name, list of its function definitions] (rawFunctions).
 */
public final class FunctionTableMapper implements Function<Object, Expression>
{
	public static final FunctionTableMapper INSTANCE = new FunctionTableMapper();

	private FunctionTableMapper()
	{
	}

	public Expression apply(final Object entry)
	{
		// Any object that is not a FunctionTableEntry fails this cast with a ClassCastException.
		final FunctionTableEntry e = (FunctionTableEntry) entry;
		// An entry with no definitions gives an empty inner list.
		final EnumerationState definitions = new EnumerationState(e.getValue().size());
		for (FunctionDefinition def : e.getValue())
			definitions.appendChild(def);
		final EnumerationState pair = new EnumerationState(2);
		pair.appendChild(new StringValue(e.getKey()));
		pair.appendChild(definitions);
		return pair;
	}
}
