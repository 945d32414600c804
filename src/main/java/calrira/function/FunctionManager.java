package calrira.function;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

import calrira.expr.CalriraException;
import calrira.expr.ContextFrame;
import calrira.expr.EnumerationState;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;

/**
 * Finds and calls functions: the user's definitions first, then the
 * function sources of the libraries.
 */
public class FunctionManager {
	private final FunctionSource userFunctions = new FunctionSource("UserFunctions");
	private final ArrayList<FunctionSource> sources = new ArrayList<FunctionSource>();

	/**
	 * The environment is not kept; the manager starts with no libraries and no user functions.
	 */
	public FunctionManager(Environment env) {
	}

	/** Adds a library's functions. */
	public void addFunctionSource(FunctionSource source) {
		sources.add(source);
	}

	/**
	 * Defines a user function.  It replaces an earlier user function of the
	 * same name and number of parameters.
	 */
	public void addFunctionDefinition(String name, FunctionDefinition def) {
		// Replacement happens by setting the element in the list that getFunctions returned for
		// that name; only a new parameter count adds a definition.
		List<FunctionDefinition> list = userFunctions.getFunctions(name);
		for (int i = 0; i < list.size(); i++)
			if (list.get(i).getParameterCount() == def.getParameterCount()) {
				list.set(i, def);
				return;
			}
		userFunctions.addFunction(name, def);
	}

	/**
	 * Every function name with all its definitions, each name once: the user's functions first,
	 * then the libraries' in the order they were added.
	 */
	public Enumeration<FunctionTableEntry> getFunctionEnumeration() {
		// A LinkedHashMap keeps names in the order first seen; a name defined in several sources
		// collects all their definitions under one entry.
		LinkedHashMap<String, List<FunctionDefinition>> table = new LinkedHashMap<String, List<FunctionDefinition>>();
		ArrayList<FunctionSource> all = new ArrayList<FunctionSource>(sources);
		// The user functions go at index 0 so that their names and definitions come first.
		all.add(0, userFunctions);
		for (FunctionSource source : all)
			for (String name : source.getFunctionNames())
				table.computeIfAbsent(name, n -> new ArrayList<FunctionDefinition>())
					.addAll(source.getFunctions(name));
		Vector<FunctionTableEntry> entries = new Vector<FunctionTableEntry>(table.size());
		for (String name : table.keySet())
			entries.add(new FunctionTableEntry(name, table.get(name)));
		return entries.elements();
	}

	/**
	 * Finds the function for a call with argCount arguments: one with exactly
	 * that many parameters first, else one whose missing trailing parameters
	 * have defaults; user functions before the libraries'.
	 * @return the function, or null if there is none
	 * @throws AmbiguousFunctionException if several fit equally
	 */
	public FunctionDefinition findFunction(String name, int argCount, Environment env)
			throws AmbiguousFunctionException {
		// Pass 0 looks for exact counts everywhere before pass 1 allows defaults, so an exact
		// match in a library beats a defaults match in the user's functions.
		for (int pass = 0; pass < 2; pass++) {
			FunctionDefinition found = findIn(userFunctions, name, argCount, pass == 1);
			for (int i = 0; found == null && i < sources.size(); i++)
				found = findIn(sources.get(i), name, argCount, pass == 1);
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * Finds a function in one source, such as an object's methods: exact
	 * parameter count first, else one with defaults for the rest.
	 * @return the function, or null if there is none
	 */
	public FunctionDefinition findFunction(FunctionSource source, String name, int argCount,
										   Environment env) throws AmbiguousFunctionException {
		FunctionDefinition found = findIn(source, name, argCount, false);
		return (found != null) ? found : findIn(source, name, argCount, true);
	}

	private FunctionDefinition findIn(FunctionSource source, String name, int argCount,
									  boolean withDefaults) throws AmbiguousFunctionException {
		FunctionDefinition found = null;
		for (FunctionDefinition def : source.getFunctions(name)) {
			if (fits(def, argCount, withDefaults)) {
				// The same definition listed twice is not ambiguous; only two distinct definitions
				// that fit are.
				if (found != null && found != def)
					throw new AmbiguousFunctionException("More than one function " + name + " takes "
						+ argCount + " argument(s).");
				found = def;
			}
		}
		return found;
	}

	private static boolean fits(FunctionDefinition def, int argCount, boolean withDefaults) {
		int count = def.getParameterCount();
		if (count == argCount)
			return true;
		// A call with more arguments than parameters never fits, even with defaults.
		if (!withDefaults || argCount > count)
			return false;
		// Every parameter from argCount on must have a default. A two-parameter function fits a
		// call with 0 arguments only if both have defaults.
		for (int i = argCount; i < count; i++)
			if (def.getParameter(i).getDefault() == null)
				return false;
		return true;
	}

	/**
	 * Calls a function.  The arguments (children of args) are evaluated
	 * unless the function takes them unevaluated; missing trailing ones take
	 * their defaults.  Named parameters are bound in a new context frame.
	 * @param evaluate false if the arguments are already values
	 * @param where the expression reported in errors, or null
	 * @param unused a flag some callers pass; the manager does not need it
	 */
	public Expression callFunction(FunctionDefinition def, Environment env, Expression args,
								   boolean evaluate, Expression where, boolean unused)
			throws CalriraException {
		int count = def.getParameterCount();
		int given = args.getChildCount();
		// Passing too many arguments is an error even when a matching definition was found by
		// name.
		if (given > count)
			throw new EvaluationException("Function takes " + count + " argument(s) but was given "
				+ given + ".", where);
		// Arguments are evaluated only when both the caller asks for it and the function wants
		// values, so functions such as freeOf get the raw expressions.
		boolean evaluateArgs = evaluate && def.evaluatesArguments();
		EnumerationState values = new EnumerationState(count);
		for (int i = 0; i < count; i++) {
			Expression arg;
			if (i < given)
				arg = args.getChild(i);
			else {
				// Defaults are filled in for missing trailing arguments and evaluated like given
				// ones; a parameter without a default gives the same count error.
				arg = def.getParameter(i).getDefault();
				if (arg == null)
					throw new EvaluationException("Function takes " + count
						+ " argument(s) but was given " + given + ".", where);
			}
			// All values are computed before any frame is pushed, so arguments and defaults see
			// the caller's symbols, not this call's parameters.
			values.appendChild(evaluateArgs ? arg.evaluate(env) : arg);
		}

		// The frame is created lazily, only when some parameter has a name; with no named
		// parameters the environment is left untouched.
		ContextFrame frame = null;
		for (int i = 0; i < count; i++) {
			String name = def.getParameter(i).getName();
			if (name != null) {
				if (frame == null) {
					frame = new ContextFrame();
					// The frame is pushed before the first binding so that the parameters bind in
					// the new frame.
					env.addContextFrame(frame, true);
				}
				env.setSymbolDefinition(name, values.getChild(i));
			}
		}
		try {
			return def.callFunction(env, values);
		} finally {
			if (frame != null)
				env.removeContextFrame();
		}
	}
}
