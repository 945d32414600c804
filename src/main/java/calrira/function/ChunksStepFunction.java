/*
 * Implements chunks[enum, size, step]. It validates the same inputs as the two-argument form, plus
 * a step, and passes both ints to the three-argument ChunkEnumeration constructor.
 */
package calrira.function;

import calrira.expr.EvaluationException;
import calrira.expr.EnumeratingExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.errors.InvalidTypeException;

class ChunksStepFunction extends ThreeArgFunction {
 private final CoreFunctions coreFunctions;
    ChunksStepFunction(CoreFunctions coreFunctions, boolean cacheable) throws EvaluationException {
    	super(cacheable);
    	this.coreFunctions = coreFunctions; 
    }
	
	protected Expression apply(Environment env, Expression arg1, Expression arg2, Expression arg3) throws CalriraException {
		if (arg1 instanceof EnumeratingExpression) {
			try {
				int size = CoreFunctions.toInt(arg2);
				// Both conversions run before either value is checked. So a bad step type fails
				// even when size is valid.
				int step = CoreFunctions.toInt(arg3);
				
				// Size is checked before step. So chunks[x, 0, 0] reports the size.
				if (size <= 0)
					throw new EvaluationException("chunks[enum, size, step] passed non-positive size " + size, this);
				
				// A step of 0 is refused as well as negative steps.
				if (step <= 0)
					throw new EvaluationException("chunks[enum, size, step] passed non-positive step " + step, this);
				
				return new ChunkEnumeration((EnumeratingExpression) arg1, size, step);
			} catch (InvalidTypeException e) {
			}
		}
		// Reached when arg1 is not enumerating or either toInt throws InvalidTypeException.
		throw new EvaluationException("Arguments to chunks must be [array, size, step] where size and step are positive integers.", this);
	}

}
