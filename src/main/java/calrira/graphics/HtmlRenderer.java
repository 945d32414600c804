/*
 * Turns each drawing call into a line of canvas script inside a JavaScript function draw(), which
 * prepareDrawing opens and finishDrawing closes, so all drawing calls belong between those two.
 * drawImage writes only a reference images[n] and queues the image's data: URL. finishDrawing
 * lists those URLs as sources, and the page loads them all before it calls draw(). Colour, opacity
 * and line width are written again before each shape and text, so none depends on what the one
 * before it left on the canvas.
 */
package calrira.graphics;

import calrira.expr.CalriraException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.units.Unit;
import calrira.units.UnitMath;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Writes a drawing as an HTML page (write["x.html", width, height]): a canvas and the script
 * that draws on it.  A size given as a length is converted to pixels at 96 per inch, with
 * coordinates from 0 to 1000 across it; a plain number is a size in pixels.  Images are drawn
 * once they have loaded.
 */
public class HtmlRenderer extends SgmlRenderer {
	/** The data: URLs of the images drawn, in order. */
	private final ArrayList<String> images = new ArrayList<String>();

	public HtmlRenderer(Environment env, ImageFileArguments args) throws EvaluationException {
		super(env, args);
	}

	protected void prepareDrawing() {
		// Cleared for each page so image indices restart at 0 and match the images[] array of this
		// page's script.
		images.clear();
		writer.println("<!DOCTYPE html>");
		writer.println("<html><head><meta charset=\"" + encoding + "\"><title>"
			+ escape(title == null ? "Calrira drawing" : title) + "</title></head>");
		String w = formatUnit(drawingWidth, environment), h = formatUnit(drawingHeight, environment);
		writer.println("<body><canvas id=\"calrira\" width=\"" + w + "\" height=\"" + h + "\"></canvas>");
		writer.println("<script>");
		writer.println("var c = document.getElementById(\"calrira\").getContext(\"2d\");");
		writer.println("var images = [];");
		writer.println("function draw() {");
		// Maps the drawing's coordinates onto the canvas pixels: a 480-pixel-wide canvas whose
		// width is 1000 in drawing coordinates gets a horizontal factor of 480 / 1000 = 0.48,
		// written before any shape inside draw().
		if (scaleX != null || scaleY != null) {
			try {
				writer.println("c.scale(" + w + " / " + num(toX(drawingWidth)) + ", " + h + " / " + num(toY(drawingHeight)) + ");");
			} catch (CalriraException e) {
				report("prepareDrawing", e);
			}
		}
		if (backgroundColor != null)
			writer.println("c.fillStyle = \"" + rgbColor(backgroundColor) + "\"; c.fillRect(0, 0, " + w + ", " + h + ");");
	}

	/** Loads the images, then draws. */
	protected void finishDrawing() {
		writer.println("}");
		writer.print("var sources = [");
		// The URLs go out in the order drawImage queued them, so sources[i] fills the images[i]
		// that its call referred to.
		for (int i = 0; i < images.size(); i++)
			writer.print((i == 0 ? "\"" : ", \"") + images.get(i) + "\"");
		writer.println("];");
		writer.println("var waiting = sources.length;");
		writer.println("sources.forEach(function (s, i) { images[i] = new Image(); "
			+ "images[i].onload = function () { if (--waiting == 0) draw(); }; images[i].src = s; });");
		// With no images no onload ever fires, so draw() is called at once.
		writer.println("if (waiting == 0) draw();");
		writer.println("</script></body></html>");
	}

	/** A size in pixels: a length at 96 pixels per inch, a plain number as it is. */
	protected String formatUnit(Unit u, Environment env) {
		try {
			Unit dot = EnvironmentUtils.getDeviceUnit(env);
			// A length is divided by the device unit and rounded: at 96 pixels per inch, 2 inches
			// gives 192. A plain number is only rounded, and a CalriraException falls back to
			// DEFAULT_WIDTH.
			if (UnitMath.isConformal(u, dot))
				return Integer.toString((int) Math.round(UnitMath.toDouble(UnitMath.divide(u, dot))));
			return Integer.toString((int) Math.round(UnitMath.toDouble(u)));
		} catch (CalriraException e) {
			return Integer.toString(DEFAULT_WIDTH);
		}
	}

	/** Sets the canvas's colour, opacity and line width for what is drawn next. */
	private void paint() throws CalriraException {
		// Fill and stroke share the one colour; without a stroke width the line is 1 wide.
		writer.println("c.fillStyle = c.strokeStyle = \"" + rgbColor(color) + "\"; c.globalAlpha = " + num(alpha)
			+ "; c.lineWidth = " + ((stroke == null) ? "1" : num(toY(stroke))) + ";");
	}

	private void fillOrStroke(String path, boolean filled) throws CalriraException {
		paint();
		writer.println((filled ? "c.fill(" : "c.stroke(") + path + ");");
	}

	public void drawLine(Unit x0, Unit y0, Unit x1, Unit y1) {
		try {
			fillOrStroke("new Path2D(\"M " + num(toX(x0)) + " " + num(toY(y0)) + " L " + num(toX(x1)) + " "
				+ num(toY(y1)) + "\")", false);
		} catch (CalriraException e) {
			report("drawLine", e);
		}
	}

	public void drawRectangle(Unit x, Unit y, Unit width, Unit height, boolean filled) {
		try {
			paint();
			writer.println((filled ? "c.fillRect(" : "c.strokeRect(") + num(toX(x)) + ", " + num(toY(y)) + ", "
				+ num(toX(width)) + ", " + num(toY(height)) + ");");
		} catch (CalriraException e) {
			report("drawRectangle", e);
		}
	}

	public void drawEllipse(Unit x, Unit y, Unit width, Unit height, boolean filled) {
		try {
			// Canvas ellipse wants a centre and radii: x = 100 with width 50 gives rx = 25 and
			// centre 125. Canvas rejects negative radii, so the radius is made positive while the
			// centre stays inside the box: width -50 gives centre 75, radius 25.
			double rx = toX(width) / 2, ry = toY(height) / 2;
			paint();
			writer.println("c.beginPath(); c.ellipse(" + num(toX(x) + rx) + ", " + num(toY(y) + ry) + ", "
				+ num(Math.abs(rx)) + ", " + num(Math.abs(ry)) + ", 0, 0, 2 * Math.PI); " + (filled ? "c.fill();" : "c.stroke();"));
		} catch (CalriraException e) {
			report("drawEllipse", e);
		}
	}

	public void drawPoly(CalriraPointList list, boolean isLoop, boolean filled) {
		try {
			fillOrStroke("new Path2D(\"" + pathData(list, isLoop) + "\")", filled);
		} catch (CalriraException e) {
			report("drawPoly", e);
		}
	}

	public void drawGeneralPath(GeneralPath2 path, boolean filled) {
		try {
			// Only c.fill takes a fill rule, so "evenodd" goes with the filled case alone.
			fillOrStroke("new Path2D(\"" + pathData(path, false) + "\")" + (filled ? ", \"evenodd\"" : ""), filled);
		} catch (CalriraException e) {
			report("drawGeneralPath", e);
		}
	}

	public void drawImage(CalriraImage im, Unit x, Unit y, Unit width, Unit height, ImageDrawOptions options) {
		try {
			// The URL is built before anything is written, so an unreadable image leaves neither a
			// call nor a source; the index written is images.size() before the add, which is the
			// position the URL then takes.
			String url = dataUrl(im, options);
			writer.println("c.globalAlpha = " + num(alpha) + "; c.drawImage(images[" + images.size() + "], "
				+ num(toX(x)) + ", " + num(toY(y)) + ", " + num(toX(width)) + ", " + num(toY(height)) + ");");
			images.add(url);
		} catch (IOException | RuntimeException e) {
			report("drawImage", e);
		}
	}

	public void drawText(String text, Unit x, Unit y, int horizontalAlignment, int verticalAlignment, Unit angle) {
		try {
			paint();
			String style = ((fontStyle & java.awt.Font.ITALIC) != 0 ? "italic " : "")
				+ ((fontStyle & java.awt.Font.BOLD) != 0 ? "bold " : "");
			String size = (fontSize == null) ? "12" : num(toY(fontSize));
			String family = (fontName == null) ? "sans-serif" : mapFontFamily(fontName);
			writer.println("c.save(); c.font = " + quote(style + size + "px " + family) + "; c.textAlign = \""
				+ (horizontalAlignment == 1 ? "left" : horizontalAlignment == 2 ? "right" : "center")
				+ "\"; c.textBaseline = \"" + (verticalAlignment == 4 ? "top" : verticalAlignment == 5 ? "bottom"
				: verticalAlignment == 6 ? "alphabetic" : "middle") + "\";");
			// Drawing at 0, 0 after translating to the anchor makes the rotation turn about the
			// anchor; the angle is negated so a positive one turns counter-clockwise on the y-down
			// canvas, and save/restore keeps font, alignment and rotation from reaching later
			// drawings.
			writer.println("c.translate(" + num(toX(x)) + ", " + num(toY(y)) + "); c.rotate("
				+ ((angle == null) ? "0" : num(-UnitMath.toDouble(angle))) + "); c.fillText(" + quote(text) + ", 0, 0); c.restore();");
		} catch (CalriraException e) {
			report("drawText", e);
		}
	}

	/** A JavaScript string literal, safe inside the page's script element. */
	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("<", "\\u003c") + "\"";
	}

	public void transform(UnitMatrix t) {
		try {
			writer.println("c.transform(" + matrixTerms(t, ", ") + ");");
		} catch (CalriraException e) {
			report("transform", e);
		}
	}

	/** The canvas saves and restores its transform and clip together; the drawing nests them. */
	public void saveTransform() {
		// Canvas keeps transform and clip on one save stack, so each save call pushes and each
		// restore pops; SaveGraphicsState and RestoreGraphicsState call them in pairs, keeping the
		// stack balanced.
		writer.println("c.save();");
	}

	public void restoreTransform() {
		writer.println("c.restore();");
	}

	public void clip(ClipObject shape) {
		try {
			writer.println("c.clip(new Path2D(\"" + pathData(shape, true) + "\"));");
		} catch (CalriraException e) {
			report("clip", e);
		}
	}

	public void saveClip() {
		writer.println("c.save();");
	}

	public void restoreClip() {
		writer.println("c.restore();");
	}
}
