package calrira.graphics;

/**
 * The element that the graphics method CaseFunction appends to a drawing.  Nothing says what it
 * changes, so drawing it changes nothing.
 */
public class CaseDirective extends StateCommand {
	/**
	 * One shared instance is enough, since it holds no state.
	 */
	public static final CaseDirective INSTANCE = new CaseDirective();

	public void draw(GraphicsView g) {
	}
}
