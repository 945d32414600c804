/*
 * Records a byte directive on a graphics object. doMethod casts the receiver to GraphicsExpression
 * and calls setByte, which appends the shared ByteDirective.INSTANCE and returns NullValue, so the
 * call has no value of its own.
 */
package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.Expression;

class ByteFunction extends calrira.function.ZeroArgMethod {

    private final GraphicsExpression.MethodSource instance;

    /**
     * ByteFunction constructor
     */
    ByteFunction(GraphicsExpression.MethodSource instance, boolean cacheable) {
                    super(cacheable);
                    this.instance = instance;
                }

    protected Expression setByte(Environment env, GraphicsExpression inputValueGraphics) throws calrira.expr.CalriraException, SecurityException {
        // Each call appends the same singleton again, and nothing checks whether one is already
        // present.
        inputValueGraphics.add(ByteDirective.INSTANCE);
        return calrira.expr.NullValue.INSTANCE;
    }

    protected Expression doMethod(Environment env, Object o1)
            throws calrira.expr.CalriraException {
        return setByte(env, (GraphicsExpression) o1);
    }
}
