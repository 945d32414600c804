package calrira.expr;

import calrira.function.FunctionDefinition;

/**
 * The statement name[params] := body, which defines a user function when it
 * runs.
 */
public class FunctionDefinitionStatement extends ChildrenExpression {
	private final String name;

	public FunctionDefinitionStatement(String name, FunctionDefinition definition) {
		super(1);
		this.name = name;
		appendChild(definition);
	}

	public Expression evaluate(Environment env) throws CalriraException {
		// Defined when the statement runs, not when parsed; calls run before it do not find the
		// function.
		env.getFunctionManager().addFunctionDefinition(name, (FunctionDefinition) getChild(0));
		// The statement's own value is NULL.
		return NullValue.INSTANCE;
	}
}
