package calrira.graphics;

/**
 * Restores the transform and clip saved by the last SaveGraphicsState.
 */
public class RestoreGraphicsState extends StateCommand {
	public static final RestoreGraphicsState INSTANCE = new RestoreGraphicsState();

	public void draw(GraphicsView g) {
		// Undone in the reverse of the order SaveGraphicsState saved them.
		g.restoreClip();
		g.restoreTransform();
	}
}
