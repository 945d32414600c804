package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.Expression;

/**
 * Zero-argument graphics method that appends the shared NewDirective instance to the graphics
 * object.
 */
class NewFunction extends calrira.function.ZeroArgMethod {

    private final GraphicsExpression.MethodSource instance;

    /**
     * NewFunction constructor
     */
    NewFunction(GraphicsExpression.MethodSource instance, boolean cacheable) {
                    super(cacheable);
                    this.instance = instance;
                }

    protected Expression setNew(Environment env, GraphicsExpression inputValueGraphics) throws calrira.expr.CalriraException, SecurityException {
        inputValueGraphics.add(NewDirective.INSTANCE);
        return calrira.expr.NullValue.INSTANCE;
    }

    /**
     * o1 is the graphics object the method was called on; no user arguments are taken.
     */
    protected Expression doMethod(Environment env, Object o1)
            throws calrira.expr.CalriraException {
        return setNew(env, (GraphicsExpression) o1);
    }
}
