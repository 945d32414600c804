package calrira.function;

import calrira.expr.CalriraException;
import calrira.expr.Environment;
import calrira.expr.Expression;

/**
 * The base of methods without arguments: obj.name[] calls doMethod with the
 * object.  The constructor's flag tells whether the method has no side
 * effects; it does not change how arguments are evaluated.
 */
public abstract class ZeroArgMethod extends AbstractFunctionDefinition {
	public ZeroArgMethod(boolean cacheable) {
		// Arity 1: the object is the only child.
		super(1, false);
	}

	public Expression applyImpl(Environment env, Expression args) throws CalriraException {
		// Child 0 is handed over typed as Object, not Expression.
		return doMethod(env, args.getChild(0));
	}

	/** Carries out the method on the object. */
	protected abstract Expression doMethod(Environment env, Object instance) throws CalriraException;
}
