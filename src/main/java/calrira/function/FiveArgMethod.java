package calrira.function;

import calrira.expr.CalriraException;
import calrira.expr.Environment;
import calrira.expr.Expression;

/**
 * The base of methods of five arguments: obj.name[...] calls doMethod with the object
 * first, then the arguments.  The constructor's flag tells whether the method
 * has no side effects; it does not change how arguments are evaluated.
 */
public abstract class FiveArgMethod extends AbstractFunctionDefinition {
	public FiveArgMethod(boolean cacheable) {
		// Six parameters: the object takes child 0, then the five arguments, so the declared count
		// is one more than the method's arity.
		super(6, false);
	}

	public Expression applyImpl(Environment env, Expression args) throws CalriraException {
		// Child 0 is the object the method was called on; children 1 to 5 are its arguments.
		return doMethod(env, args.getChild(0), args.getChild(1), args.getChild(2), args.getChild(3), args.getChild(4), args.getChild(5));
	}

	/** Carries out the method on the object with the argument values. */
	protected abstract Expression doMethod(Environment env, Expression instance, Expression arg1, Expression arg2, Expression arg3, Expression arg4, Expression arg5) throws CalriraException;
}
