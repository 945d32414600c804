package calrira.formatting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import calrira.expr.BinaryOperatorExpression;
import calrira.expr.CalriraException;
import calrira.expr.EnumerationState;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.FunctionCallExpression;
import calrira.expr.NegateExpression;
import calrira.expr.StringExpression;
import calrira.expr.SymbolExpression;

/**
 * The expression constructors: the names of the kinds of expression that constructExpression
 * builds from a list of children, and the building itself.  expressionConstructors lists them.
 */
public final class ExpressionConstructors
{
	/** The binary operators, each built from two children. */
	private static final List<String> OPERATORS =
		Arrays.asList("+", "-", "*", "/", "^", "==", "!=", "<", "<=", ">", ">=");

	/** Operators first, then "FunctionCall" [name, args...], "List" [elements...], "Symbol" [name]. */
	private static final List<String> NAMES;
	/**
	 * NAMES copies OPERATORS first, so getNames yields the operators before the three named
	 * constructors. The list is unmodifiable, so callers cannot change what construct accepts.
	 */
	static
	{
		final ArrayList<String> names = new ArrayList<String>(OPERATORS);
		names.addAll(Arrays.asList("FunctionCall", "List", "Symbol"));
		NAMES = Collections.unmodifiableList(names);
	}

	private ExpressionConstructors()
	{
	}

	/** The constructor names. */
	public static Enumeration getNames()
	{
		return Collections.enumeration(NAMES);
	}

	/**
	 * Builds the expression of the named kind from the children, without evaluating it.  "-" with
	 * one child is the negation.
	 */
	public static Expression construct(final String name, final Expression children, final Environment env)
		throws CalriraException
	{
		final int count = children.getChildCount();
		// Every operator needs exactly two children. "-" with one child falls through to the
		// negation; any other count ends in the wrong-children error.
		if (OPERATORS.contains(name) && count == 2)
			return new BinaryOperatorExpression(name, children.getChild(0), children.getChild(1));
		if (name.equals("-") && count == 1)
			return new NegateExpression(children.getChild(0));
		if (name.equals("List"))
		{
			final EnumerationState list = new EnumerationState(count);
			for (int i = 0; i < count; i++)
				list.appendChild(children.getChild(i));
			return list;
		}
		// Symbol and FunctionCall need a string as their first child; any other first child falls
		// through to the errors below.
		if (name.equals("Symbol") && count == 1 && children.getChild(0) instanceof StringExpression)
			return new SymbolExpression(((StringExpression) children.getChild(0)).getString());
		if (name.equals("FunctionCall") && count >= 1 && children.getChild(0) instanceof StringExpression)
		{
			final FunctionCallExpression call =
				new FunctionCallExpression(((StringExpression) children.getChild(0)).getString());
			// Children after the name become the arguments, so FunctionCall["f"] builds a call
			// with no arguments.
			for (int i = 1; i < count; i++)
				call.appendChild(children.getChild(i));
			return call;
		}
		// An unknown name and a known name with unusable children give different messages.
		if (!NAMES.contains(name))
			throw new EvaluationException("constructExpression: no constructor named " + name
				+ "; expressionConstructors[] lists them.", children);
		throw new EvaluationException("constructExpression: wrong children for " + name + ": "
			+ env.format(children), children);
	}
}
