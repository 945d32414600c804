package calrira.graphics;

/**
 * Turns antialiasing of text on or off for what follows.
 */
public class AntialiasTextSetting extends StateCommand {
	private final boolean on;

	public AntialiasTextSetting(boolean on) {
		// Applies only to text drawn after this one.
		this.on = on;
	}

	public void draw(GraphicsView g) {
		g.setAntialiasedText(on);
	}
}
