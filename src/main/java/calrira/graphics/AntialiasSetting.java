package calrira.graphics;

/**
 * Turns antialiasing of lines and shapes on or off for what follows.
 */
public class AntialiasSetting extends StateCommand {
	private final boolean on;

	public AntialiasSetting(boolean on) {
		// Applies only to elements drawn after this one.
		this.on = on;
	}

	public void draw(GraphicsView g) {
		g.setAntialiased(on);
	}
}
