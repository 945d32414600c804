package calrira.graphics;

import calrira.expr.CalriraException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;

import java.awt.GraphicsEnvironment;

/**
 * Creates the views that show graphics; the editor names the kind of view
 * to use by default.
 */
public class GraphicsViewFactory {
	private String defaultView = "ScalingTranslatingCanvasFrame";

	public void setDefaultView(String viewName) {
		defaultView = viewName;
	}

	/**
	 * Shows a drawing in a new view of the default kind and returns the
	 * controller that changes what it shows.
	 */
	public PaintController createView(Drawable drawing, Environment env) throws CalriraException {
		// Only this one kind of view exists; any other name set with setDefaultView fails here,
		// when a drawing is shown, not when it is set.
		if (!defaultView.equals("ScalingTranslatingCanvasFrame"))
			throw new EvaluationException("Unknown kind of graphics view: " + defaultView);
		// Checked before any window is made, because AWT cannot open windows without a display.
		if (GraphicsEnvironment.isHeadless())
			throw new EvaluationException("show[] needs a display; there is none here.");
		ScalingTranslatingGraphicsView view = new ScalingTranslatingGraphicsView(env);
		PaintController controller = new PaintController(drawing, view);
		// The view draws the controller rather than the drawing itself, so what is shown can be
		// changed through the controller.
		view.setDrawable(controller);
		new ScalingTranslatingCanvasFrame(view, env);
		return controller;
	}
}
