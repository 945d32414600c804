package calrira.expr;

/**
 * Builds sums, differences and negations as expressions; evaluating them
 * computes the value.
 */
public class Arithmetic {
	private Arithmetic() {
	}

	/**
	 * Nothing is computed here and env is not used; the value comes when the result is evaluated.
	 */
	public static Expression add(Expression a, Expression b, Environment env) {
		return new BinaryOperatorExpression("+", a, b);
	}

	public static Expression subtract(Expression a, Expression b, Environment env) {
		return new BinaryOperatorExpression("-", a, b);
	}

	public static Expression negate(Expression a, Environment env) {
		return new NegateExpression(a);
	}
}
