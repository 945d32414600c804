package calrira.graphics;

/**
 * Clips what is drawn after it to a shape.
 */
public class ClipRegion extends StateCommand {
	private final ClipObject shape;

	public ClipRegion(ClipObject shape) {
		this.shape = shape;
	}

	public void draw(GraphicsView g) {
		// The shape is passed to the view as given; no scaling happens here.
		g.clip(shape);
	}
}
