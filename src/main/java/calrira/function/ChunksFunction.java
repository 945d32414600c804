/*
 * Implements chunks[enum, size]. The first argument must be an EnumeratingExpression and the
 * second must convert to a positive int; the result is a ChunkEnumeration built over them.
 */
package calrira.function;

import calrira.expr.EvaluationException;
import calrira.expr.EnumeratingExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.errors.InvalidTypeException;

class ChunksFunction extends BinaryFunction {
 private final CoreFunctions coreFunctions;
    ChunksFunction(CoreFunctions coreFunctions, boolean cacheable) throws EvaluationException {
    	super(cacheable);
    	this.coreFunctions = coreFunctions; 
    }
	
	protected Expression apply(Environment env, Expression arg1, Expression arg2) throws CalriraException {
		if (arg1 instanceof EnumeratingExpression) {
			try {
				int size = CoreFunctions.toInt(arg2);
				
				// Zero and negative sizes are refused here, and the message names the value, for
				// example "non-positive size 0".
				if (size <= 0)
					throw new EvaluationException("chunks[enum, size] passed non-positive size " + size, this);
				
				return new ChunkEnumeration((EnumeratingExpression) arg1, size);
			} catch (InvalidTypeException e) {
			}
		}
		// Reached when arg1 is not enumerating or toInt throws InvalidTypeException, whose catch
		// above is empty.
		throw new EvaluationException("Arguments to chunks must be [array, size] where size is a positive integer", this);
	}

}
