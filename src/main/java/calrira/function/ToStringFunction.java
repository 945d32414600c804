package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringValue;
import calrira.expr.StringExpression;

/**
 * toString[obj]: a function that asks the environment to format any object
 * according to the environments rules.
 */
class ToStringFunction extends OneArgFunction {
   private final CoreFunctions coreFunctions;
    /**
     * The constructor passes the flag to OneArgFunction and records the creating CoreFunctions.
     */
    ToStringFunction(CoreFunctions coreFunctions, boolean cacheable) {
    	super(cacheable);
    	this.coreFunctions = coreFunctions; 
    }

	/**
	 * Evaluate the method based on parsed arguments
	 *
	 * @param env The environment to evaluate in
	 * @param arg1 The object to convert to a string
	 * @return String equivalent of object based on environment formatting
	 *         rules.
	 */
	protected Expression apply(Environment env, Expression arg1) {
		// Strings are returned unchanged, as the same object. Every other value becomes a new
		// string produced by env.format.
		if (arg1 instanceof StringExpression)
			return arg1;
		else
			return new StringValue(env.format(arg1));
	}
}
