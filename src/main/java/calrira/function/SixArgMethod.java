package calrira.function;

import calrira.expr.CalriraException;
import calrira.expr.Environment;
import calrira.expr.Expression;

/**
 * The base of methods of six arguments: obj.name[...] calls doMethod with the object
 * first, then the arguments.  The constructor's flag tells whether the method
 * has no side effects; it does not change how arguments are evaluated.
 */
public abstract class SixArgMethod extends AbstractFunctionDefinition {
	public SixArgMethod(boolean cacheable) {
		// There are seven slots: the object at child 0 and the six arguments at children 1 to 6.
		super(7, false);
	}

	public Expression applyImpl(Environment env, Expression args) throws CalriraException {
		// The object always comes first and the arguments follow in call order.
		return doMethod(env, args.getChild(0), args.getChild(1), args.getChild(2), args.getChild(3), args.getChild(4), args.getChild(5), args.getChild(6));
	}

	/** Carries out the method on the object with the argument values. */
	protected abstract Expression doMethod(Environment env, Expression instance, Expression arg1, Expression arg2, Expression arg3, Expression arg4, Expression arg5, Expression arg6) throws CalriraException;
}
