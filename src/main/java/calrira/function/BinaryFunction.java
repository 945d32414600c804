package calrira.function;

import calrira.expr.CalriraException;
import calrira.expr.Environment;
import calrira.expr.Expression;

/**
 * The base of built-in functions of two arguments.
 * The constructor's flag tells whether the function has no side effects
 * (its results could be cached); it does not change how arguments are
 * evaluated.
 */
public abstract class BinaryFunction extends AbstractFunctionDefinition {
	public BinaryFunction(boolean cacheable) {
		// Always two parameters and never lazy, whatever flag is passed.
		super(2, false);
	}

	public Expression applyImpl(Environment env, Expression args) throws CalriraException {
		// Child 0 is the first argument and child 1 the second; any further children are not read.
		return apply(env, args.getChild(0), args.getChild(1));
	}

	/** Computes the result from the argument values. */
	protected abstract Expression apply(Environment env, Expression arg1, Expression arg2) throws CalriraException;
}
