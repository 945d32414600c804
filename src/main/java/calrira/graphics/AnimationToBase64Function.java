/*
 * Reads width and height as integers and has the animation write its GIF into an in-memory buffer
 * with no insets. It returns those bytes in standard base64 without line breaks.
 */
package calrira.graphics;

import calrira.errors.NotAnIntegerException;
import calrira.expr.CalriraException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.StringValue;
import calrira.function.CoreFunctions;
import calrira.function.TwoArgMethod;

import java.io.ByteArrayOutputStream;
import java.util.Base64;

/**
 * Animation.toBase64[width, height]: the animated GIF of the frames, as a
 * base64 text (for a data: URL).
 */
class AnimationToBase64Function extends TwoArgMethod {
	AnimationToBase64Function(AnimationExpression.AnimationFunctions owner, boolean cacheable) {
		super(cacheable);
	}

	protected Expression doMethod(Environment env, Expression anim, Expression width, Expression height)
			throws CalriraException {
		int w, h;
		try {
			w = CoreFunctions.toInt(width);
			h = CoreFunctions.toInt(height);
		} catch (NotAnIntegerException e) {
			// If either value is not an integer, the call fails with this one message, which names
			// both parameters.
			throw new EvaluationException("Animation.toBase64[width, height]:  width and height must be integers.", this);
		}
		// The whole GIF is held in memory before it is encoded.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		((AnimationExpression) anim).write(out, w, h, null, env);
		return new StringValue(Base64.getEncoder().encodeToString(out.toByteArray()));
	}
}
