package calrira.expr;

/**
 * An assignment, written name = value.  Its value is the assigned value.
 */
public class AssignmentExpression extends ChildrenExpression {
	public AssignmentExpression(String name, Expression value) {
		super(2);
		appendChild(new SymbolExpression(name));
		appendChild(value);
	}

	public Expression evaluate(Environment env) throws CalriraException {
		// The value is evaluated before it is stored, so in x = x + 1 the right side reads the old
		// x.
		Expression value = getChild(1).evaluate(env);
		// The constructor always puts a SymbolExpression in child 0.
		env.setVariable(((SymbolExpression) getChild(0)).getName(), value);
		return value;
	}

	public String getTypeName() {
		return "Assignment";
	}
}
