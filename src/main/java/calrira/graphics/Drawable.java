package calrira.graphics;

/**
 * Something that draws itself on a graphics view: a shape, a text, an image,
 * a command that changes the view's state, or a whole drawing.
 */
public interface Drawable {
	/** Draws this on the view. */
	public void draw(GraphicsView g);

	/** The extent of what this draws, or null if it draws nothing. */
	public BoundingBox getBoundingBox();
}
