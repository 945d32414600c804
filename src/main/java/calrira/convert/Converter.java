package calrira.convert;

import calrira.expr.CalriraException;
import calrira.expr.ChildrenExpression;
import calrira.expr.DictionaryValue;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.FunctionCallExpression;
import calrira.expr.HashingExpression;
import calrira.expr.InvalidChildException;
import calrira.expr.MethodCallExpression;
import calrira.expr.StringExpression;
import calrira.expr.StringValue;
import calrira.expr.UnitExpression;
import calrira.expr.OperatorExpression;
import calrira.expr.SetValue;

/**
 * Compares and searches expressions by their structure: two expressions are the same when they
 * are of the same kind (the same operator, the same function name) with the same children, and
 * equal leaf values.  Nothing is evaluated there.  It also converts values to numbers, strings
 * and type names.
 */
public final class Converter
{
	private Converter()
	{
	}

	/**
	 * True if the two expressions have the same structure: leaves that are values compare by
	 * value, other expressions by kind and then child by child.
	 */
	public static boolean structureEquals(final Expression a, final Expression b, final Environment env)
		throws InvalidChildException
	{
		// The same object, or two nulls, is always the same structure, whatever its kind.
		if (a == b)
			return true;
		// Expressions of different classes never match, and null never matches a non-null
		// expression.
		if (a == null || b == null || a.getClass() != b.getClass())
			return false;
		final int count = a.getChildCount();
		// Leaf values that can be hashed compare by equals, so two separate values 3 match.
		if (count == 0 && a instanceof HashingExpression)
			return a.equals(b);
		// The child counts must agree here, before the loop reads b's children by a's indexes.
		if (count != b.getChildCount() || !sameKind(a, b))
			return false;
		// Sets and dictionaries have no order: a child may match any child of the other.
		final boolean unordered = a instanceof SetValue || a instanceof DictionaryValue;
		for (int i = 0; i < count; i++)
		{
			// The child at the same position is tried first; for an unordered value, any other
			// position is then tried.
			boolean found = structureEquals(a.getChild(i), b.getChild(i), env);
			for (int j = 0; unordered && !found && j < count; j++)
				found = structureEquals(a.getChild(i), b.getChild(j), env);
			if (!found)
				return false;
		}
		// Other leaves (such as function values) are the same only when they are one object.
		return count > 0 || a instanceof ChildrenExpression;
	}

	/** True if the operators, or the called names, of two expressions of one class agree. */
	private static boolean sameKind(final Expression a, final Expression b)
	{
		if (a instanceof OperatorExpression)
			return ((OperatorExpression) a).getSymbol().equals(((OperatorExpression) b).getSymbol());
		if (a instanceof FunctionCallExpression)
			return ((FunctionCallExpression) a).getName().equals(((FunctionCallExpression) b).getName());
		if (a instanceof MethodCallExpression)
			return ((MethodCallExpression) a).getName().equals(((MethodCallExpression) b).getName());
		return true;
	}

	/**
	 * True if the expression, or any expression inside it, has the structure of the target.
	 */
	public static boolean expressionContains(final Expression expr, final Expression target,
											 final SearchState state, final Environment env)
		throws InvalidChildException
	{
		// Targets already in the state stay in its list, so the result is true only once every one
		// of them is found.
		state.remaining.add(target);
		search(expr, state, env);
		return state.remaining.isEmpty();
	}

	/** Crosses off the targets that expr or its parts match, depth first. */
	private static void search(final Expression expr, final SearchState state, final Environment env)
		throws InvalidChildException
	{
		// Walks backwards so that removing an entry does not skip the entry after it.
		for (int i = state.remaining.size() - 1; i >= 0; i--)
			if (structureEquals(expr, state.remaining.get(i), env))
				state.remaining.remove(i);
		final int count = expr.getChildCount();
		// Stops going deeper as soon as every target is crossed off.
		for (int i = 0; i < count && !state.remaining.isEmpty(); i++)
			search(expr.getChild(i), state, env);
	}

	/**
	 * convertToNumber[x]: a number as it is; a string is parsed (as parseToExpression does) and
	 * evaluated, so "3 m" gives 3 m.
	 * @exception EvaluationException if the value, or the value of the text, is not a number
	 */
	public static Expression convertToNumber(Expression param, final Environment env)
		throws CalriraException
	{
		if (param instanceof StringExpression)
		{
			// Text is parsed and evaluated only after this check, which comes before any parsing.
			env.getSecurityHelper().checkEval();
			param = env.parse(((StringExpression) param).getString()).evaluate(env);
		}
		// A string whose value is not a unit also ends in the exception below.
		if (param instanceof UnitExpression)
			return param;
		throw new EvaluationException("convertToNumber: " + env.format(param) + " is not a number.", param);
	}

	/** convertToString[x]: the value as text, in the output form, as toString gives it. */
	public static Expression convertToString(final Expression param, final Environment env)
	{
		return new StringValue(env.format(param));
	}

	/** convertToType[x]: the name of the value's type, as type gives it. */
	public static Expression convertToType(final Expression param)
	{
		return new StringValue(param.getTypeName());
	}
}
