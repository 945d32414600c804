/*
 * Holds a two-operand operator node: child 0 is the left operand and child 1 the right. evaluate
 * evaluates both operands, left first, and passes the values to compute. compute picks equality,
 * list arithmetic through ArrayUtils, or unit arithmetic and comparison through UnitMath,
 * according to the operand types. Whatever compute cannot reduce comes back as a new operator node
 * over the evaluated operands, so unsupported types do not raise an error here. format and matches
 * rely on the symbol and its precedence.
 */
package calrira.expr;

import calrira.units.Unit;
import calrira.units.UnitMath;

/**
 * A binary operator: + - * / ^ and the comparisons == != < <= > >=.
 */
public class BinaryOperatorExpression extends OperatorExpression {
	private final String symbol;

	public BinaryOperatorExpression(String symbol, Expression left, Expression right) {
		super(2);
		this.symbol = symbol;
		appendChild(left);
		appendChild(right);
	}

	public String getSymbol() {
		return symbol;
	}

	/**
	 * Any symbol other than the five arithmetic ones falls to comparison precedence, == and !=
	 * included.
	 */
	public int getPrecedence() {
		switch (symbol) {
			case "+": case "-": return ADDITIVE_PRECEDENCE;
			case "*": case "/": return MULTIPLICATIVE_PRECEDENCE;
			case "^": return POWER_PRECEDENCE;
			default: return COMPARISON_PRECEDENCE;
		}
	}

	public Expression evaluate(Environment env) throws CalriraException {
		return compute(symbol, getChild(0).evaluate(env), getChild(1).evaluate(env), env);
	}

	/**
	 * Applies the operator to two values.  Operands it cannot compute give
	 * the operator expression of the two.
	 */
	public static Expression compute(String symbol, Expression left, Expression right, Environment env)
			throws CalriraException {
		// The result of isEqual is compared with whether the symbol is ==, so != gets the
		// negation. This test comes before any type check, so any two values can be tested for
		// equality.
		if (symbol.equals("==") || symbol.equals("!="))
			return BooleanValues.fromBoolean(EqualityChecker.isEqual(left, right, null, env) == symbol.equals("=="));
		// Only the five arithmetic symbols go to ArrayUtils; a comparison with a list operand
		// falls through to the checks below.
		if (left instanceof ListExpression || right instanceof ListExpression) {
			switch (symbol) {
				case "+": return ArrayUtils.add(left, right, true, env);
				case "-": return ArrayUtils.subtract(left, right, true, env);
				case "*": return ArrayUtils.multiply(left, right, true, env);
				case "/": return ArrayUtils.divide(left, right, true, env);
				case "^": return ArrayUtils.power(left, right, true, env);
			}
		}
		if (left instanceof UnitExpression && right instanceof UnitExpression) {
			Unit a = ((UnitExpression) left).getUnit();
			Unit b = ((UnitExpression) right).getUnit();
			switch (symbol) {
				case "+": return BasicUnitExpression.construct(UnitMath.add(a, b));
				case "-": return BasicUnitExpression.construct(UnitMath.subtract(a, b));
				case "*": return BasicUnitExpression.construct(UnitMath.multiply(a, b));
				case "/": return BasicUnitExpression.construct(UnitMath.divide(a, b));
				case "^": return BasicUnitExpression.construct(UnitMath.power(a, b));
				case "<": return BooleanValues.fromBoolean(UnitMath.compareTo(a, b) < 0);
				case "<=": return BooleanValues.fromBoolean(UnitMath.compareTo(a, b) <= 0);
				case ">": return BooleanValues.fromBoolean(UnitMath.compareTo(a, b) > 0);
				case ">=": return BooleanValues.fromBoolean(UnitMath.compareTo(a, b) >= 0);
			}
		}
		// Reached for any pair these cases do not cover, such as < between a string and a number.
		return new BinaryOperatorExpression(symbol, left, right);
	}

	public String format(Environment env) {
		int p = getPrecedence();
		// Power is right-associative; the others are left-associative.
		int leftMin = (p == POWER_PRECEDENCE) ? p + 1 : p;
		// For + or -, the left operand gets minimum p and the right p+1, so in a - (b - c) only
		// the right child is held to the stricter bound. For ^ the two bounds swap.
		int rightMin = (p == POWER_PRECEDENCE) ? p : p + 1;
		return formatOperand(env, getChild(0), leftMin) + " " + symbol + " "
			+ formatOperand(env, getChild(1), rightMin);
	}

	public boolean matches(Expression other, calrira.matching.MatchingContext context,
						   Environment env, boolean matchChildren) {
		// Different symbols never match, even when the children would.
		return (other instanceof BinaryOperatorExpression)
			&& symbol.equals(((BinaryOperatorExpression) other).symbol)
			&& super.matches(other, context, env, matchChildren);
	}
}
