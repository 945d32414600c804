package calrira.function;

import calrira.expr.ArrayUtils;
import calrira.expr.ChildrenExpression;
import calrira.expr.Environment;
import calrira.expr.EnumerationState;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.InvalidChildException;
import calrira.expr.ListExpression;
import calrira.expr.SymbolExpression;

/**
 * Applies a function to each element of a list, returning a new list of the results.
 */
class MapFunction
{
	public static Expression map(Expression f, Expression param, boolean elementAsArgument, Expression extraArg, Environment env) throws EvaluationException, CalriraException
	{
		// A function reference is resolved by name, with an arity inferred from the data.
		if (f instanceof SymbolExpression)
		{
			SymbolExpression ref = (SymbolExpression) f;
			return map(ref.getName(), ArrayUtils.toList(param, env), elementAsArgument, extraArg, env);
		}
		if (f instanceof FunctionDefinition)
		{
			FunctionDefinition def = (FunctionDefinition)f;
			return map(def, ArrayUtils.toList(param, env), elementAsArgument, extraArg, env);
		}

		throw new EvaluationException("MapFunction:  Arguments should be [Function, data].  Encountered unsupported types: [" +
			f.getTypeName() + ", " + param.getTypeName() + "] which are not supported yet.",
			param);
	}

	/**
	 * Returns an empty list for empty input. Returns null, after printing a message, when the name
	 * is ambiguous.
	 */
	public static Expression map(String name, ListExpression e, boolean elementAsArgument, Expression extraArg, Environment env) throws EvaluationException, CalriraException
	{
		int arity;

		if (e.getChildCount() == 0)
			return new EnumerationState(0);

		if (!elementAsArgument)
		{
			// Without elementAsArgument, the arity is taken from the first element's child count. A scalar
			// has 0 children, which is treated as 1. Later elements are assumed to have the same
			// shape.
			arity = e.getChild(0).getChildCount();
			if (arity == 0)
				arity = 1;
		}
		else
		{
			// With elementAsArgument, each element becomes the first argument and extraArg, if present, the
			// second.
			if (extraArg == null)
				arity = 1;
			else
				arity = 2;
		}

		FunctionManager manager = env.getFunctionManager();
		FunctionDefinition def = null;

		try
		{
			def = manager.findFunction(name, arity, env);
			if (def == null)
				throw new EvaluationException("MapFunction:  No function found named '" + name + "' with "+arity+" arguments.", e);
			return map(def, e, elementAsArgument, extraArg, env);
		}
		catch (AmbiguousFunctionException ambiguous)
		{
			env.outputln("MapFunction:  Functions requiring disambiguation by arguments is not supported yet.");
		}

		return null;
	}

	/**
	 * The function that a function value stands for: a function definition itself, or the function
	 * of arity arguments that a symbol names; null for anything else.
	 */
	static FunctionDefinition toFunction(Expression f, int arity, Environment env) throws CalriraException
	{
		if (f instanceof FunctionDefinition)
			return (FunctionDefinition) f;
		if (f instanceof SymbolExpression)
			return env.getFunctionManager().findFunction(((SymbolExpression) f).getName(), arity, env);
		return null;
	}

	/**
	 * Calls def once per element and preserves the order of the results.
	 */
	public static Expression map(FunctionDefinition def, ListExpression e, boolean elementAsArgument, Expression extraArg, Environment env) throws EvaluationException, CalriraException
	{
		final int length = e.getChildCount();

		ChildrenExpression result = new EnumerationState(length);
		FunctionManager manager = env.getFunctionManager();

		int paramcount = def.getParameterCount();

		try
		{
			for (int i = 0; i < length; i++)
			{
				Expression child = e.getChild(i);
				if (!elementAsArgument)
				{
					// A list with more elements than parameters: the last parameter gets the remainder
					if ((child instanceof ListExpression) && (child.getChildCount() > paramcount))
					{
						EnumerationState args = new EnumerationState(paramcount);
						// With a single parameter, the whole list is passed as one argument.
						if (paramcount != 1)
						{
							for (int j = 0; j < paramcount - 1; j++)
								args.appendChild(child.getChild(j));

							if (paramcount >= 1)
							{
								// For example, with paramcount 3 and a child [a,b,c,d,e], the
								// result is [a, b, [c,d,e]]: the slice runs to the child's end.
								Expression toAppend = ArrayUtils.sliceByIndex((ListExpression)child, paramcount - 1, child.getChildCount(), env);
								args.appendChild(toAppend);
							}
						}
						else
						{
							args.appendChild(child);
						}

						child = args;
					}
					else if (!(child instanceof ListExpression))
					{
						// A scalar is the single argument.
						EnumerationState args = new EnumerationState(1);
						args.appendChild(child);
						child = args;
					}
				}
				else
				{
					int argCount = 1;
					if (extraArg != null)
						argCount = 2;

					EnumerationState args = new EnumerationState(argCount);
					args.appendChild(child);
					// extraArg always follows the element, so it lands in the second parameter.
					if (extraArg != null)
						args.appendChild(extraArg);

					child = args;
				}

				result.appendChild(manager.callFunction(def, env, child, true, null, false));
			}
		}
		catch (InvalidChildException ice)
		{
			// This should never happen
			env.outputln("Unexpected InvalidChildException in MapFunction.map.");
			// Returns null instead of a partial result list.
			return null;
		}

		return result;
	}
}
