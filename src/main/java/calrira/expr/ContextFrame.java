package calrira.expr;

import java.util.HashMap;

/**
 * One level of variables: the global variables, a loop's variables, or a
 * function call's parameters and locals.
 */
public class ContextFrame {
	private final HashMap<String, SymbolDefinition> symbols = new HashMap<String, SymbolDefinition>();

	/** Returns the slot of a variable defined in this frame, or null. */
	public SymbolDefinition get(String name) {
		return symbols.get(name);
	}

	/** Defines (or redefines) a variable in this frame and returns its slot. */
	public SymbolDefinition define(String name, Expression value) {
		// A redefinition makes a new slot, so a slot fetched earlier with get keeps the old value.
		SymbolDefinition def = new SymbolDefinition(value);
		symbols.put(name, def);
		return def;
	}
}
