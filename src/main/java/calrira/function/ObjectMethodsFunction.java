/*
 * Lists the methods of an object argument as a sorted array of strings. apply rejects non-objects,
 * asks the object for its MethodList, formats each ObjectMethod with the environment, appends each
 * string to an EnumerationState, and sorts that state with ArraySorter and DefaultOrderer before
 * returning it.
 */
package calrira.function;

import calrira.expr.Environment;
import calrira.expr.EnumerationState;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.StringValue;
import calrira.object.CalriraObject;

import java.util.Enumeration;

class ObjectMethodsFunction extends OneArgFunction
{
	/**
	 * Reference back to the CoreFunctions that created this Java function.
	 */
	private final CoreFunctions coreFunctions;
	
	ObjectMethodsFunction(final CoreFunctions coreFunctions,
						  final boolean cacheable )
		throws CalriraException
	{
		super(cacheable);
		this.coreFunctions = coreFunctions;
	}


	protected Expression apply(final Environment env, final Expression param)
		throws CalriraException
	{
		if (! (param instanceof CalriraObject) )
			throw new EvaluationException("Argument to methods is not an object.  Object was " +
				env.format(param), this);
				
		// Starts empty, so an object with no methods yields an empty result.
		final EnumerationState state = new EnumerationState(0);

		final MethodList methodList = ((CalriraObject)
			param).getMethods(env);
				
		// A null method list or a null enumeration is skipped, which leaves the result empty
		// instead of failing.
		if (methodList != null)
		{
			final Enumeration elements = methodList.elements();
			if (elements != null)
			{
				while (elements.hasMoreElements())
				{
					final ObjectMethod next =
						(ObjectMethod) elements.nextElement();

					// The leading newline is stored inside each string, so it is part of every
					// returned value.
					state.appendChild(new StringValue("\n" + env.format(next)));
				}
			}
		}
		// The return value of sort is not used, so the ordering has to come from changes made to
		// state itself.
		ArraySorter.sort(state, DefaultOrderer.INSTANCE, env, null);

		return state;
	}
}
