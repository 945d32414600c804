package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.CalriraException;

/**
 * Calls MapFunction.map with the flag set to true and no third argument.
 */
class MapListFunction extends BinaryFunction {
 private final CoreFunctions coreFunctions;
   MapListFunction(CoreFunctions coreFunctions, boolean showUnitsInResult) throws CalriraException {
    	super(showUnitsInResult);
    	this.coreFunctions = coreFunctions; 
    }
	
	protected Expression apply(Environment env, Expression arg1, Expression arg2) throws CalriraException {
		// This is the same call as MapElementsFunction except that the flag is true.
		return MapFunction.map(arg1, arg2, true, null, env);
	}

}
