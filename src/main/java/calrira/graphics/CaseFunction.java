/*
 * Records a case directive on a graphics object. doMethod casts the receiver to GraphicsExpression
 * and calls setCase, which appends the shared CaseDirective.INSTANCE and returns NullValue in
 * place of a result.
 */
package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.Expression;

class CaseFunction extends calrira.function.ZeroArgMethod {

    private final GraphicsExpression.MethodSource instance;

    /**
     * CaseFunction constructor
     */
    CaseFunction(GraphicsExpression.MethodSource instance, boolean cacheable) {
                    super(cacheable);
                    this.instance = instance;
                }

    protected Expression setCase(Environment env, GraphicsExpression inputValueGraphics) throws calrira.expr.CalriraException, SecurityException {
        // Repeated calls append the same singleton once per call, with no check for an earlier
        // entry.
        inputValueGraphics.add(CaseDirective.INSTANCE);
        return calrira.expr.NullValue.INSTANCE;
    }

    protected Expression doMethod(Environment env, Object o1)
            throws calrira.expr.CalriraException {
        return setCase(env, (GraphicsExpression) o1);
    }
}
