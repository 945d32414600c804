package calrira.graphics;

import calrira.expr.BaseExpression;
import calrira.expr.Environment;
import calrira.function.FunctionSource;
import calrira.object.CalriraObject;

/**
 * What show[] returns: the drawing a window shows, with the methods clear[]
 * and replaceGraphics[g] that change it.
 */
public class PaintController extends BaseExpression implements CalriraObject, Drawable {
	/**
	 * Shared by every controller and made on first use by getFunctionSource.
	 */
	private static PaintOwner methods;

	/** The drawing shown, or null when cleared. */
	Drawable graphics;
	/** The view that shows it. */
	final GraphicsView view;

	public PaintController(Drawable graphics, GraphicsView view) {
		this.graphics = graphics;
		this.view = view;
	}

	/** Shows nothing. */
	public void clear() {
		// Clearing does not repaint by itself; drawableModified() tells the view to redraw.
		graphics = null;
		view.drawableModified();
	}

	public void draw(GraphicsView g) {
		// Read once into a local, so a clear[] between the test and the use cannot leave a null to
		// draw.
		Drawable d = graphics;
		if (d != null)
			d.draw(g);
	}

	public BoundingBox getBoundingBox() {
		Drawable d = graphics;
		return (d == null) ? null : d.getBoundingBox();
	}

	public FunctionSource getFunctionSource(Environment env) {
		if (methods == null)
			methods = new PaintOwner();
		return methods;
	}

	public String getTypeName() {
		return "PaintController";
	}

	/** The methods of paint controllers. */
	static class PaintOwner extends FunctionSource {
		PaintOwner() {
			super("PaintController");
			addFunction("clear", new ClearPaintFunction(this, false));
			addFunction("replaceGraphics", new ReplaceGraphicsFunction(this, false));
		}
	}
}
