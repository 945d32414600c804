/*
 * Declares the operations an AWTGraphicsView hands to its delegate: shapes, images and text placed
 * in Unit coordinates, plus the state settings (stroke, opacity, transform, clip, antialiasing)
 * that those drawing calls use.
 */
package calrira.graphics;

import calrira.units.Unit;

/**
 * Does the drawing of an AWTGraphicsView on its java.awt.Graphics.
 */
public interface RenderingDelegate {
	public void drawLine(Unit x1, Unit y1, Unit x2, Unit y2);
	public void drawRectangle(Unit x, Unit y, Unit width, Unit height, boolean fill);
	public void drawEllipse(Unit x, Unit y, Unit width, Unit height, boolean fill);
	public void drawPoly(CalriraPointList pointList, boolean closed, boolean fill);
	public void drawGeneralPath(GeneralPath2 generalPath, boolean fill);
	public void drawImage(CalriraImage image, Unit x, Unit y, Unit width, Unit height,
						  ImageDrawOptions drawOptions);
	public void drawText(String text, Unit x, Unit y, int horizontalAlignment,
						 int verticalAlignment, Unit angle);
	public void setStroke(Unit width);
	public void setAlpha(double alpha);
	public void transform(UnitMatrix matrix);
	/**
	 * Each save is undone by its matching restore, transform with transform and clip with clip, as
	 * SaveGraphicsState and RestoreGraphicsState pair them.
	 */
	public void saveTransform();
	public void restoreTransform();
	public void clip(ClipObject clipObj);
	public void saveClip();
	public void restoreClip();
	public void setAntialiased(boolean isOn);
	public void setAntialiasedText(boolean isOn);
}
