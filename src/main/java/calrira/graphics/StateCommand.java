package calrira.graphics;

import calrira.expr.BaseExpression;
import calrira.expr.GraphicsObject;

/**
 * A command in a drawing that changes the view's state (transform, clip,
 * antialiasing, font, ...) and draws nothing itself.
 */
public abstract class StateCommand extends BaseExpression implements GraphicsObject, Drawable {
	/**
	 * Null, so a state command adds nothing to the drawing's extent.
	 */
	public BoundingBox getBoundingBox() {
		return null;
	}

	public Drawable getDrawable() {
		return this;
	}
}
