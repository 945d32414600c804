package calrira.graphics;

import calrira.units.Unit;

/**
 * A surface that drawings are drawn on: a window's canvas, an image, a
 * markup file, a printer page, or a view that transforms coordinates on
 * their way to another view.  Coordinates are units; the renderer's bounding
 * box and device resolution tell how they map to the device.
 */
public abstract class GraphicsView {
	/** The view that is told when this one is resized or asked to paint or print. */
	protected GraphicsView listener;

	/** Another view showing the same drawing, told when it changes. */
	protected GraphicsView modifiedListener;

	public void setListener(GraphicsView l) {
		listener = l;
	}

	/**
	 * Drawing calls take coordinates in the drawing's units; each view maps them to its own
	 * device.
	 */
	public abstract void drawLine(Unit x0, Unit y0, Unit x1, Unit y1);
	public abstract void drawRectangle(Unit x, Unit y, Unit width, Unit height, boolean filled);
	public abstract void drawEllipse(Unit x, Unit y, Unit width, Unit height, boolean filled);
	public abstract void drawPoly(CalriraPointList list, boolean isLoop, boolean filled);
	public abstract void drawGeneralPath(GeneralPath2 path, boolean filled);
	public abstract void drawImage(CalriraImage im, Unit x, Unit y, Unit width, Unit height,
								   ImageDrawOptions options);
	/** Draws text anchored at (x, y) with the alignment codes of RenderingDelegate.drawText. */
	public abstract void drawText(String text, Unit x, Unit y, int horizontalAlignment,
								  int verticalAlignment, Unit angle);

	/**
	 * The colour used for what is drawn next; setColor changes it from that point on.
	 */
	public abstract Color2 getColor();
	public abstract void setColor(Color2 c);
	public abstract Color2 getBackgroundColor();
	public abstract void setBackgroundColor(Color2 c);
	public abstract void setFont(String fontName, int style, Unit size);
	public abstract void setStroke(Unit width);
	public abstract void setAlpha(double alpha);
	public abstract void setAntialiased(boolean antialiased);
	public abstract void setAntialiasedText(boolean antialiased);

	/**
	 * transform composes t with the current transform. saveTransform and restoreTransform calls,
	 * like saveClip and restoreClip, must pair, with the inner pair closed first, as
	 * GraphicsExpression.draw does.
	 */
	public abstract void transform(UnitMatrix t);
	public abstract void saveTransform();
	public abstract void restoreTransform();
	/**
	 * Limits later drawing to the shape until the matching restoreClip.
	 */
	public abstract void clip(ClipObject clip);
	public abstract void saveClip();
	public abstract void restoreClip();

	/** The device's drawing area, or null if it has none yet. */
	public abstract BoundingBox getRendererBoundingBox();
	/** Device pixels per unit of length. */
	public abstract Unit getDeviceResolution();

	/** Called when the drawing shown changed. */
	public abstract void drawableModified();
	/** Called when the device's drawing area changed size. */
	public abstract void rendererResized();
	/** Called when the device wants the drawing painted. */
	public abstract void paintRequested();
	/** Called when the device wants the drawing printed. */
	public abstract void printRequested();
}
