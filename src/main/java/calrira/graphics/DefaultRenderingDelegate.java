/*
 * Every Unit coordinate passes through px, which turns it into whole device pixels against the
 * renderer's current size and resolution, before the matching Graphics call. The transform's
 * translation and the clip are kept alongside the Graphics, so saveTransform and saveClip calls
 * can be undone through two ElementStacks. Features the device lacks print a message on the
 * environment's output at each call instead of failing.
 */
package calrira.graphics;

import calrira.expr.Environment;
import calrira.numeric.NumericException;
import calrira.units.Unit;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * Draws on a plain java.awt.Graphics, for devices without Graphics2D: shapes,
 * text and images in device pixels.  Curves of paths are drawn as straight
 * lines through their points; transforms apply their translation only;
 * clips are rectangles; strokes, alpha and antialiasing are not available.
 */
public class DefaultRenderingDelegate implements RenderingDelegate {
	private final AWTGraphicsView view;
	private final Graphics graphics;
	private final Environment environment;
	private final ElementStack clipStack;
	private final ElementStack originStack;
	/**
	 * The total translation applied to graphics so far, in pixels, so that restoreTransform can
	 * move back by the difference.
	 */
	private int originX = 0, originY = 0;

	public DefaultRenderingDelegate(AWTGraphicsView view, Graphics g, Environment env) {
		this.view = view;
		this.graphics = g;
		this.environment = env;
		clipStack = new ElementStack(env);
		originStack = new ElementStack(env);
	}

	/** A coordinate in device pixels, against the renderer's width (x) or height (y). */
	private int px(Unit u, boolean horizontal) throws NumericException {
		// The box is read on each call, so a resize between calls is followed.
		BoundingBox box = view.getRendererBoundingBox();
		return UnitSelector.selectInt(u, horizontal ? box.getWidth() : box.getHeight(), view.getDeviceResolution());
	}

	private void unsupported(String what) {
		environment.outputln("Graphics: " + what + " is not available on this device.");
	}

	public void drawLine(Unit x1, Unit y1, Unit x2, Unit y2) {
		graphics.drawLine(px(x1, true), px(y1, false), px(x2, true), px(y2, false));
	}

	public void drawRectangle(Unit x, Unit y, Unit width, Unit height, boolean fill) {
		if (fill)
			graphics.fillRect(px(x, true), px(y, false), px(width, true), px(height, false));
		else
			graphics.drawRect(px(x, true), px(y, false), px(width, true), px(height, false));
	}

	public void drawEllipse(Unit x, Unit y, Unit width, Unit height, boolean fill) {
		if (fill)
			graphics.fillOval(px(x, true), px(y, false), px(width, true), px(height, false));
		else
			graphics.drawOval(px(x, true), px(y, false), px(width, true), px(height, false));
	}

	public void drawPoly(CalriraPointList list, boolean closed, boolean fill) {
		int n = list.getSize();
		int[] xs = new int[n], ys = new int[n];
		for (int i = 0; i < n; i++) {
			xs[i] = px(list.pointAt(i).getX(), true);
			ys[i] = px(list.pointAt(i).getY(), false);
		}
		if (fill)
			graphics.fillPolygon(xs, ys, n);
		else if (closed)
			graphics.drawPolygon(xs, ys, n);
		else
			graphics.drawPolyline(xs, ys, n);
	}

	/**
	 * Only the last point of each segment is kept, so a curve becomes one straight line to its end
	 * point; segments with no points add nothing.
	 */
	public void drawGeneralPath(GeneralPath2 path, boolean fill) {
		CalriraPointList points = new CalriraPointList();
		for (int i = 0; i < path.getSegmentCount(); i++) {
			PathSegment s = path.getSegment(i);
			if (s.getPointCount() > 0)
				points.addPoint(s.getPoint(s.getPointCount() - 1));
		}
		drawPoly(points, fill, fill);
	}

	public void drawImage(CalriraImage im, Unit x, Unit y, Unit width, Unit height, ImageDrawOptions o) {
		int x1 = px(x, true), y1 = px(y, false), w = px(width, true), h = px(height, false);
		// With options, the given source rectangle of the image is scaled into the destination
		// rectangle from (x1, y1) to (x1 + w, y1 + h).
		if (o == null)
			graphics.drawImage(im.getImage(), x1, y1, w, h, null);
		else
			graphics.drawImage(im.getImage(), x1, y1, x1 + w, y1 + h, o.sourceX1, o.sourceY1, o.sourceX2, o.sourceY2, null);
	}

	/** Text is drawn unrotated, with its baseline at y and its left end at x. */
	public void drawText(String text, Unit x, Unit y, int horizontalAlignment, int verticalAlignment, Unit angle) {
		graphics.drawString(text, px(x, true), px(y, false));
	}

	public void setStroke(Unit width) {
		unsupported("a stroke width");
	}

	public void setAlpha(double alpha) {
		unsupported("transparency");
	}

	/**
	 * Only the translation entries are used; scale, rotation and shear are dropped.
	 */
	public void transform(UnitMatrix matrix) {
		int dx = px(matrix.getM02(), true), dy = px(matrix.getM12(), false);
		graphics.translate(dx, dy);
		originX += dx;
		originY += dy;
	}

	public void saveTransform() {
		originStack.push(new int[] { originX, originY });
	}

	public void restoreTransform() {
		// Example: origin (10, 5) is saved, then a transform adds (20, 0), making (30, 5);
		// restoring translates by (-20, 0). A null from the stack leaves the origin as it is.
		int[] o = (int[]) originStack.pop();
		if (o != null) {
			graphics.translate(o[0] - originX, o[1] - originY);
			originX = o[0];
			originY = o[1];
		}
	}

	public void clip(ClipObject clipObj) {
		// Any clip shape is reduced to its bounding box, and clipRect intersects that box with the
		// current clip.
		BoundingBox b = clipObj.getDrawable().getBoundingBox();
		graphics.clipRect(px(b.getLeft(), true), px(b.getTop(), false), px(b.getWidth(), true), px(b.getHeight(), false));
	}

	public void saveClip() {
		Shape clip = graphics.getClip();
		// The clip is saved as its bounding rectangle. A null clip is pushed as null, and
		// restoring null removes the clip.
		clipStack.push(clip == null ? null : new Rectangle(clip.getBounds()));
	}

	public void restoreClip() {
		graphics.setClip((Shape) clipStack.pop());
	}

	public void setAntialiased(boolean isOn) {
		unsupported("antialiasing");
	}

	public void setAntialiasedText(boolean isOn) {
		unsupported("antialiasing of text");
	}
}
