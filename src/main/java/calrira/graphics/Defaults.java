package calrira.graphics;

/**
 * Brings the view back to the state at the start of the drawing: no
 * transform, no clip, the default colour.
 */
public class Defaults extends StateCommand {
	public static final Defaults RESET = new Defaults();

	public void draw(GraphicsView g) {
		// Restore, then save again, so the start state stays on the stack for the next reset.
		g.restoreTransform();
		g.saveTransform();
		g.restoreClip();
		g.saveClip();
		g.setColor(NamedColors.DEFAULT_COLOR);
	}
}
