package calrira.expr;

import java.util.ArrayList;

/**
 * Statements in braces, evaluated in order.  Its value is the last
 * statement's value.
 */
public class BlockExpression extends ChildrenExpression {
	/** The line of each statement, when the parser gave it. */
	private final ArrayList<Integer> lines = new ArrayList<Integer>();

	public BlockExpression() {
		super(4);
	}

	/** Adds a statement that starts on the given line of the program. */
	public void appendChild(Expression child, int line) {
		appendChild(child);
		lines.add(line);
	}

	/** An error not yet placed is given the line of the statement where it arose. */
	public Expression evaluate(Environment env) throws CalriraException {
		// An empty block gives NULL.
		Expression value = NullValue.INSTANCE;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			try {
				value = getChild(i).evaluate(env);
			} catch (CalriraException e) {
				if (e.getLine() == 0 && i < lines.size())
					e.setLine(lines.get(i));
				throw e;
			}
		}
		return value;
	}

	public String getTypeName() {
		return "Block";
	}
}
