package calrira.function;

import calrira.expr.CalriraException;
import calrira.expr.Environment;
import calrira.expr.Expression;

/**
 * The base of built-in functions of no arguments.
 * The constructor's flag tells whether the function has no side effects
 * (its results could be cached); it does not change how arguments are
 * evaluated.
 */
public abstract class NoArgFunction extends AbstractFunctionDefinition {
	public NoArgFunction(boolean cacheable) {
		// The arity is 0, so applyImpl ignores args.
		super(0, false);
	}

	public Expression applyImpl(Environment env, Expression args) throws CalriraException {
		return doNoArgFunction(env);
	}

	/** Computes the result from the argument values. */
	protected abstract Expression doNoArgFunction(Environment env) throws CalriraException;
}
