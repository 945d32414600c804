/*
 * Implements getFunction[name, numArgs]. It looks up a function by string name and argument count
 * through the environment's function manager and wraps a match in a NamedFunction. No match gives
 * UNDEFINED. A non-string name, a non-integer count or an ambiguous match ends in one
 * EvaluationException, and the ambiguous case first prints a note.
 */
package calrira.function;

import calrira.expr.EvaluationException;
import calrira.expr.Constants;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.StringExpression;
import calrira.errors.InvalidTypeException;

/**
 * Return a function with the given name and arity
 */
class GetFunctionByNameFunction extends BinaryFunction {
   private final CoreFunctions coreFunctions;
GetFunctionByNameFunction(CoreFunctions coreFunctions, boolean cacheable) throws EvaluationException {
		super(cacheable);
		this.coreFunctions = coreFunctions; 
	}
		
	protected Expression apply(Environment env, Expression arg1, Expression arg2) throws CalriraException {
		// Declared before the try so the AmbiguousFunctionException handler can put them in its
		// message.
		int numArgs = -1;
		String name = null;
		try {

			if (arg1 instanceof StringExpression) {
				name = ((StringExpression) arg1).getString();
				numArgs = CoreFunctions.toInt(arg2);

				// The lookup gets env as well as the name and arity, and it may throw
				// AmbiguousFunctionException.
				FunctionDefinition fd = env.getFunctionManager().findFunction(name,
					numArgs, env);

				if (fd instanceof FunctionDefinition) {
					return new NamedFunction(name, fd);
				} else {
					if (fd != null)
						env.outputln("Hmmm... getFunction[" + name + "," + numArgs +
							"] returned " +
							fd.getClass().getName());
					// A failed lookup returns UNDEFINED instead of an error.
					return Constants.UNDEFINED;
				}
			}
		} catch (AmbiguousFunctionException afe) {
			env.outputln("Hmmm... getFunction[" + name + "," + numArgs +
				"] requires arguments to disambiguate which function you want." +
				"  This is not yet implemented.");
		} catch (InvalidTypeException ite) {
		}
		// Reached for a non-string name, a numArgs that toInt rejects, or after the ambiguity
		// note.
		throw new EvaluationException("Arguments to getFunction should be [funcname, numArgs]", this);
	}

}
