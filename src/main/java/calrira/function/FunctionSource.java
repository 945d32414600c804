package calrira.function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * A named collection of functions.  Every registration under a name is kept:
 * functions are told apart by their number of parameters, and one definition
 * may be registered under several names.
 */
public class FunctionSource {
	private final String name;
	/**
	 * Names keep the order of their first registration; replacing a name's list with put leaves
	 * its position unchanged.
	 */
	private final LinkedHashMap<String, List<FunctionDefinition>> functions =
		new LinkedHashMap<String, List<FunctionDefinition>>();

	public FunctionSource(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** Registers a function under a name. */
	public void addFunction(String functionName, FunctionDefinition def) {
		List<FunctionDefinition> list = functions.get(functionName);
		if (list == null) {
			list = new ArrayList<FunctionDefinition>(1);
			functions.put(functionName, list);
		}
		// Duplicates are not checked: adding the same definition twice under one name keeps both.
		list.add(def);
	}

	/** Sets every function registered under a name, replacing those it had. */
	public void put(String functionName, List<FunctionDefinition> defs) {
		// The list is stored as given, not copied, so later changes to it show here, and
		// addFunction appends to it.
		functions.put(functionName, defs);
	}

	/** The functions registered under a name, possibly none. */
	public List<FunctionDefinition> getFunctions(String functionName) {
		List<FunctionDefinition> list = functions.get(functionName);
		// The list returned is the live one, or an immutable empty list when the name is unknown,
		// so callers must not add to it.
		return (list == null) ? Collections.<FunctionDefinition>emptyList() : list;
	}

	/** The names with registered functions, in registration order. */
	public Set<String> getFunctionNames() {
		// A live view of the map's keys: removing a name from it removes its functions too.
		return functions.keySet();
	}

	/** Each name with its functions, in registration order. */
	public Enumeration<FunctionTableEntry> entries() {
		// The entries are a snapshot of the names, but each entry shares the source's live
		// definition list.
		Vector<FunctionTableEntry> entries = new Vector<FunctionTableEntry>(functions.size());
		functions.forEach((functionName, defs) -> entries.add(new FunctionTableEntry(functionName, defs)));
		return entries.elements();
	}
}
