/*
 * Implements the one-argument add method on animations. doMethod casts the receiver to
 * AnimationExpression and passes the argument to add, which appends a graphics object as a new
 * frame and rejects any other value with an EvaluationException.
 */
package calrira.graphics;

import calrira.expr.EvaluationException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.GraphicsObject;
import calrira.expr.NullValue;
import calrira.function.SingleArgMethod;

/**
 *  Internal class representing Animation.add function.
 */
class AnimationAddFunction extends SingleArgMethod {
    private final AnimationExpression.AnimationFunctions owner;

    /**
     * AnimationFunctions builds this with cacheable set to false, and the flag is handed to the
     * superclass.
     */
    AnimationAddFunction(AnimationExpression.AnimationFunctions owner, boolean cacheable)
            throws EvaluationException {
        super(cacheable);
        this.owner = owner;
    }


    /**
     * appendChild also widens the animation's bounding box. The call yields NullValue, not the
     * animation, so calls cannot be chained.
     */
    protected Expression add(Environment env, AnimationExpression anim,
                                 Expression expr) throws CalriraException {
        if (expr instanceof GraphicsObject) {
            anim.appendChild(expr);
            return NullValue.INSTANCE;
        } else {
            throw new EvaluationException(
                    "Animation.add:  Argument must be a GraphicsExpression.", this);
        }
    }


    protected Expression doMethod(Environment env, Expression instance,
                                      Expression args) throws CalriraException {
        // The cast relies on this function being registered in the function source that
        // AnimationExpression returns.
        return add(env, (AnimationExpression) instance, args);
    }

}
