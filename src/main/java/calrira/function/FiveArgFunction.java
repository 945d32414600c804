package calrira.function;

import calrira.expr.CalriraException;
import calrira.expr.Environment;
import calrira.expr.Expression;

/**
 * The base of built-in functions of five arguments.
 * The constructor's flag tells whether the function has no side effects
 * (its results could be cached); it does not change how arguments are
 * evaluated.
 */
public abstract class FiveArgFunction extends AbstractFunctionDefinition {
	public FiveArgFunction(boolean cacheable) {
		// The flag is not forwarded: every five-argument function declares exactly 5 parameters
		// regardless of it.
		super(5, false);
	}

	public Expression applyImpl(Environment env, Expression args) throws CalriraException {
		// Children 0 to 4 map to arg1 to arg5 in order, and the fixed count of 5 keeps getChild(4)
		// in range.
		return evaluate(env, args.getChild(0), args.getChild(1), args.getChild(2), args.getChild(3), args.getChild(4));
	}

	/** Computes the result from the argument values. */
	protected abstract Expression evaluate(Environment env, Expression arg1, Expression arg2, Expression arg3, Expression arg4, Expression arg5) throws CalriraException;
}
