package calrira.function;

import calrira.expr.ArrayUtils;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.CalriraException;

/**
 * Zips two arguments with the given defaults and the last flag set to false.
 */
class ZipFunction2 extends QuaternaryFunction
{
   private final CoreFunctions coreFunctions;
   ZipFunction2(CoreFunctions coreFunctions, boolean cacheable) throws CalriraException {
    	super(cacheable);
    	this.coreFunctions = coreFunctions; 
   }
	   
	/**
	 * No check is made here on fill1 or fill2; they reach zip as given.
	 */
	protected Expression apply(Environment env, Expression list1, Expression list2, Expression fill1, Expression fill2) throws CalriraException
	{
		// The caller supplies both default values as fill1 and fill2. The third parameter stays true, as
		// in ZipFunction and ZipShorterFunction.
		return ArrayUtils.zip(list1, list2, true, fill1, fill2, false, env);
	}

}
