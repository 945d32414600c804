package calrira.expr;

/**
 * Statements in braces, evaluated in order.  Its value is the last
 * statement's value.
 */
public class BlockExpression extends ChildrenExpression {
	public BlockExpression() {
		super(4);
	}

	public Expression evaluate(Environment env) throws CalriraException {
		Expression value = NullValue.INSTANCE;
		int count = getChildCount();
		for (int i = 0; i < count; i++)
			value = getChild(i).evaluate(env);
		return value;
	}

	public String getTypeName() {
		return "Block";
	}
}
