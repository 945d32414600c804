package calrira.expr;

import calrira.function.FunctionDefinition;
import calrira.java.JavaWrapper;

/**
 * The type tests behind isArray, isDict, isSet, isDate, isString, isFunction and isEnumerating.
 * Each method is named after the function it answers.
 */
public final class ConditionalUtils
{
	private ConditionalUtils()
	{
	}

	/** isArray: true for a list. */
	public static boolean isArray(final Expression e)
	{
		return e instanceof ListExpression;
	}

	/** isDict: true for a dictionary. */
	public static boolean isDict(final Expression e)
	{
		return e instanceof DictionaryValue;
	}

	/** isSet: true for a set. */
	public static boolean isSet(final Expression e)
	{
		// Tests SetExpression, not the list or dictionary types.
		return e instanceof SetExpression;
	}

	/** isDate: true for a date, a wrapped java.util.Date or java.time value. */
	public static boolean isDate(final Expression e)
	{
		// Only a wrapped Java object can be a date; a DateIntervalValue is not one.
		if (!(e instanceof JavaWrapper))
			return false;
		final Object o = ((JavaWrapper) e).getObject();
		// Temporal covers the java.time date and time types; a wrapped null gives false.
		return o instanceof java.util.Date || o instanceof java.time.temporal.Temporal;
	}

	/** isString: true for a string. */
	public static boolean isString(final Expression e)
	{
		return e instanceof StringExpression;
	}

	/** isFunction: true for a function value. */
	public static boolean isFunction(final Expression e)
	{
		// Only a FunctionDefinition counts, not a call or a symbol bound to one.
		return e instanceof FunctionDefinition;
	}

	/** isEnumerating: true for a value that can be enumerated (a list, a set, a range, ...). */
	public static boolean isEnumerating(final Expression e)
	{
		// Lists and dictionaries are also enumerating, so this is true for them too.
		return e instanceof EnumeratingExpression;
	}
}
