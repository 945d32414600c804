package calrira.expr;

/**
 * A parameter with a default value, written name = value in a function's
 * parameter list.  Child 0 is the symbol, child 1 the default.
 */
public class DefaultExpression extends ChildrenExpression {
	public DefaultExpression(SymbolExpression symbol, Expression defaultValue) {
		super(2);
		appendChild(symbol);
		appendChild(defaultValue);
	}

	/**
	 * Evaluates to itself, so the default in child 1 is not evaluated here.
	 */
	public Expression evaluate(Environment env) {
		return this;
	}
}
