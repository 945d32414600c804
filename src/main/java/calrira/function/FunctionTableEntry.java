package calrira.function;

import java.util.List;

/**
 * One entry of a function table: a function name and every definition registered under it.
 */
public class FunctionTableEntry
{
	private final String key;
	/**
	 * Held as given, not copied; from FunctionSource.entries it is the source's live list.
	 */
	private final List<FunctionDefinition> value;

	public FunctionTableEntry(final String key, final List<FunctionDefinition> value)
	{
		this.key = key;
		this.value = value;
	}

	public String getKey()
	{
		return key;
	}

	public List<FunctionDefinition> getValue()
	{
		return value;
	}
}
