package calrira.function;

import calrira.expr.CalriraException;
import calrira.expr.Environment;
import calrira.expr.Expression;

/**
 * The base of built-in functions of one argument.
 * The constructor's flag tells whether the function has no side effects
 * (its results could be cached); it does not change how arguments are
 * evaluated.
 */
public abstract class OneArgFunction extends AbstractFunctionDefinition {
	public OneArgFunction(boolean cacheable) {
		// The arity is 1; applyImpl passes only child 0.
		super(1, false);
	}

	public Expression applyImpl(Environment env, Expression args) throws CalriraException {
		return apply(env, args.getChild(0));
	}

	/** Computes the result from the argument values. */
	protected abstract Expression apply(Environment env, Expression arg) throws CalriraException;
}
