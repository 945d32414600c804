package calrira.graphics;

/**
 * The element that the graphics method TryFunction appends to a drawing.  Nothing says what it
 * changes, so drawing it changes nothing.
 */
public class TryDirective extends StateCommand {
	/**
	 * One shared instance serves every drawing, as the element holds no state.
	 */
	public static final TryDirective INSTANCE = new TryDirective();

	public void draw(GraphicsView g) {
	}
}
