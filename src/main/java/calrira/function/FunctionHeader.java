package calrira.function;

import calrira.expr.ListExpression;

/**
 * The left side of a function definition, name[params]: the name and the
 * parameter list (symbols, or symbols with defaults).
 */
public class FunctionHeader {
	private final String name;
	private final ListExpression arguments;

	/**
	 * Both values are stored as given; the parameter list is not copied, so later changes to it
	 * show through.
	 */
	public FunctionHeader(String name, ListExpression arguments) {
		this.name = name;
		this.arguments = arguments;
	}

	public String getName() {
		return name;
	}

	public ListExpression getArguments() {
		return arguments;
	}
}
