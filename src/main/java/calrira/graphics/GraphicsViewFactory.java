package calrira.graphics;

/**
 * Creates the views that show graphics; the editor names the kind of view
 * to use by default.
 */
public class GraphicsViewFactory {
	private String defaultView = "ScalingTranslatingCanvasFrame";

	public void setDefaultView(String viewName) {
		defaultView = viewName;
	}

	public String getDefaultView() {
		return defaultView;
	}
}
