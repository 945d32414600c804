package calrira.function;

import calrira.expr.CalriraException;
import calrira.expr.Environment;
import calrira.expr.Expression;

/**
 * The base of built-in functions of three arguments.
 * The constructor's flag tells whether the function has no side effects
 * (its results could be cached); it does not change how arguments are
 * evaluated.
 */
public abstract class ThreeArgFunction extends AbstractFunctionDefinition {
	public ThreeArgFunction(boolean cacheable) {
		// Three children are expected, and applyImpl reads exactly children 0 to 2.
		super(3, false);
	}

	public Expression applyImpl(Environment env, Expression args) throws CalriraException {
		// The argument values are passed to apply in call order.
		return apply(env, args.getChild(0), args.getChild(1), args.getChild(2));
	}

	/** Computes the result from the argument values. */
	protected abstract Expression apply(Environment env, Expression arg1, Expression arg2, Expression arg3) throws CalriraException;
}
