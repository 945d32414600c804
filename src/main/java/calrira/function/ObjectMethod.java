package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.FunctionCallExpression;
import calrira.expr.SymbolExpression;

/**
 * One method of an object, shown as it is called: name[parameters], without the object itself
 * (its first parameter).  A parameter without a name is shown by its type, or as argN.  It is a
 * description: evaluating it gives itself.
 */
public class ObjectMethod extends FunctionCallExpression
{
	public ObjectMethod(final String name, final FunctionDefinition def)
	{
		super(name);
		// Starts at 1 because parameter 0 is the object itself, so the first fallback name is
		// arg1.
		for (int i = 1; i < def.getParameterCount(); i++)
		{
			final FunctionArgument parameter = def.getParameter(i);
			String shown = parameter.getName();
			// A name is preferred, then the type, then argN.
			if (shown == null)
				shown = parameter.getArgumentType();
			appendChild(new SymbolExpression((shown != null) ? shown : "arg" + i));
		}
	}

	public Expression evaluate(final Environment env)
	{
		return this;
	}

	public String getTypeName()
	{
		return "Method";
	}
}
