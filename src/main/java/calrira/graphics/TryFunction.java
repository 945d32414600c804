/*
 * Records a try directive on a graphics object. doMethod casts the receiver to GraphicsExpression
 * and calls setTry, which appends the shared TryDirective.INSTANCE and returns NullValue as its
 * result.
 */
package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.Expression;

class TryFunction extends calrira.function.ZeroArgMethod {

    private final GraphicsExpression.MethodSource instance;

    /**
     * TryFunction constructor
     */
    TryFunction(GraphicsExpression.MethodSource instance, boolean cacheable) {
                    super(cacheable);
                    this.instance = instance;
                }

    protected Expression setTry(Environment env, GraphicsExpression inputValueGraphics) throws calrira.expr.CalriraException, SecurityException {
        // Each call appends this singleton once more, without checking for an existing entry.
        inputValueGraphics.add(TryDirective.INSTANCE);
        return calrira.expr.NullValue.INSTANCE;
    }

    protected Expression doMethod(Environment env, Object o1)
            throws calrira.expr.CalriraException {
        return setTry(env, (GraphicsExpression) o1);
    }
}
