package calrira.function;

import calrira.expr.CalriraException;
import calrira.expr.EnumerationState;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.UnitExpression;
import calrira.units.UnitMath;

/**
 * Orders values with a Calrira function f[a, b] (or f[a, b, data] when sort
 * is given data), whose result is negative, zero or positive.
 */
public class ProcAdapter implements Orderer {
	private final FunctionDefinition function;

	public ProcAdapter(FunctionDefinition function) {
		this.function = function;
	}

	public int compare(Expression a, Expression b, Environment env, Expression sortSource)
			throws CalriraException {
		EnumerationState args = new EnumerationState(3);
		args.appendChild(a);
		args.appendChild(b);
		// The data is added as a third argument only when sort was given some; otherwise f is
		// called with two.
		if (sortSource != null)
			args.appendChild(sortSource);
		Expression result = env.getFunctionManager().callFunction(function, env, args, false, null, true);
		if (!(result instanceof UnitExpression))
			throw new EvaluationException("The order function must return a number, but returned "
				+ env.format(result) + ".", result);
		// Only the sign is used, so a result of -5 or -0.2 both give -1.
		return UnitMath.sign(((UnitExpression) result).getUnit());
	}
}
