package calrira.graphics;

/**
 * The element that the graphics method NewFunction appends to a drawing.  Nothing says what it
 * changes, so drawing it changes nothing.
 */
public class NewDirective extends StateCommand {
	/**
	 * One shared instance serves every drawing, as the element holds no state.
	 */
	public static final NewDirective INSTANCE = new NewDirective();

	public void draw(GraphicsView g) {
	}
}
