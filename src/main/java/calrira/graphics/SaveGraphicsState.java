package calrira.graphics;

/**
 * Saves the view's transform and clip, to be restored by RestoreGraphicsState.
 */
public class SaveGraphicsState extends StateCommand {
	public static final SaveGraphicsState INSTANCE = new SaveGraphicsState();

	public void draw(GraphicsView g) {
		// RestoreGraphicsState undoes these two in reverse order, clip first.
		g.saveTransform();
		g.saveClip();
	}
}
