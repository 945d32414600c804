package calrira.expr;

import calrira.function.FunctionDefinition;
import calrira.function.FunctionManager;

/**
 * A call of a function by name, written name[args].  A variable holding a
 * function value is called first; else the function with that name and
 * number of arguments.
 */
public class FunctionCallExpression extends ChildrenExpression {
	private final String name;

	/** The arguments are the children. */
	public FunctionCallExpression(String name) {
		super(4);
		this.name = name;
	}

	/** A call with the elements of args as its arguments. */
	public FunctionCallExpression(String name, ListExpression args) {
		this(name);
		for (int i = 0; i < args.getChildCount(); i++)
			appendChild(args.getChild(i));
	}

	public String getName() {
		return name;
	}

	public Expression evaluate(Environment env) throws CalriraException {
		FunctionManager manager = env.getFunctionManager();
		FunctionDefinition def;
		// A variable holding a function wins over any function of that name, whatever the argument
		// count.
		Expression variable = env.getVariable(name);
		if (variable instanceof FunctionDefinition)
			def = (FunctionDefinition) variable;
		else {
			// Looked up by name and argument count, so f[x] and f[x, y] can be different
			// functions.
			def = manager.findFunction(name, getChildCount(), env);
			if (def == null)
				throw new EvaluationException("Unknown function " + name + "[" + env.formatChildren(this, 0)
					+ "] with " + getChildCount() + " argument(s).", this);
		}
		// This call expression is passed to the manager with its arguments as children.
		return manager.callFunction(def, env, this, true, this, false);
	}

	public String getTypeName() {
		return "FunctionCall";
	}
}
