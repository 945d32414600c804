package calrira.graphics;

/**
 * The element that the graphics method ByteFunction appends to a drawing.  Nothing says what it
 * changes, so drawing it changes nothing.
 */
public class ByteDirective extends StateCommand {
	/**
	 * One shared instance is enough, since it holds no state.
	 */
	public static final ByteDirective INSTANCE = new ByteDirective();

	public void draw(GraphicsView g) {
	}
}
