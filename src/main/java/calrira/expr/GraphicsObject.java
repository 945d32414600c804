package calrira.expr;

import calrira.graphics.Drawable;

/**
 * A value that can be drawn: a graphics object, a shape, a drawing command.
 */
public interface GraphicsObject extends Expression {
	/** The drawable that draws this value on a view. */
	public Drawable getDrawable();
}
