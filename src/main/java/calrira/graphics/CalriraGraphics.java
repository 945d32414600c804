package calrira.graphics;

import calrira.expr.CalriraException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.function.CoreFunctions;

/**
 * The graphics object that "new graphics" makes.
 */
public class CalriraGraphics extends GraphicsExpression {
	/**
	 * The environment is not used.
	 */
	public CalriraGraphics(Environment env) {
	}

	/** An opaque colour from red, green and blue parts between 0 and 1. */
	public static Color2 makeColor(Environment env, Expression r, Expression g, Expression b)
			throws EvaluationException {
		// Alpha 255 makes the colour fully opaque.
		return new Color2(component(r), component(g), component(b), 255);
	}

	/** A colour from red, green, blue and alpha parts between 0 and 1. */
	public static Color2 makeColorWithAlpha(Environment env, Expression r, Expression g, Expression b,
											Expression a) throws EvaluationException {
		return new Color2(component(r), component(g), component(b), component(a));
	}

	/** A colour part between 0 and 1 as a value from 0 to 255. */
	private static int component(Expression e) throws EvaluationException {
		double v;
		try {
			v = CoreFunctions.toDouble(e);
		} catch (CalriraException ce) {
			throw new EvaluationException("A colour part must be a number between 0 and 1.", e);
		}
		// Written as a negated range test so that NaN is rejected as well.
		if (!(v >= 0 && v <= 1))
			throw new EvaluationException("A colour part must be a number between 0 and 1.", e);
		// Parts are rounded, not truncated: 0.5 gives 127.5, which rounds to 128.
		return (int) Math.round(v * 255);
	}
}
