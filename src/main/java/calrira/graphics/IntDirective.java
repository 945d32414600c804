package calrira.graphics;

/**
 * The element that the graphics method IntFunction appends to a drawing.  Nothing says what it
 * changes, so drawing it changes nothing.
 */
public class IntDirective extends StateCommand {
	/**
	 * One shared instance serves every drawing, as the element holds no state.
	 */
	public static final IntDirective INSTANCE = new IntDirective();

	public void draw(GraphicsView g) {
	}
}
