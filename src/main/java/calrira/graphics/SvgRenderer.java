/*
 * Writes each drawing call as one SVG element, between the header that prepareDrawing writes and
 * the closing tag that finishDrawing writes. A transform or clip cannot be undone in SVG once
 * applied, so each opens a g group, and the groups counter tracks how many are open. A save
 * records that count and the matching restore closes groups back down to it. Colour, stroke width
 * and opacity are written onto each element by paint.
 */
package calrira.graphics;

import calrira.expr.CalriraException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.units.Unit;
import calrira.units.UnitMath;

import java.io.IOException;
import java.util.ArrayDeque;

/**
 * Writes a drawing as an SVG file (write["x.svg", width, height]): shapes, paths, texts and
 * images become SVG elements, transforms and clips nested groups.  A size given as a length
 * becomes the picture's size in inches, with coordinates from 0 to 1000 across it; a plain
 * number is a size in pixels.
 */
public class SvgRenderer extends SgmlRenderer {
	/** The groups open now, and the counts to go back to when a transform or clip is restored. */
	private int groups;
	private final ArrayDeque<Integer> savedTransforms = new ArrayDeque<Integer>();
	private final ArrayDeque<Integer> savedClips = new ArrayDeque<Integer>();
	/** The clip paths written so far, which number their ids. */
	private int clips;

	public SvgRenderer(Environment env, ImageFileArguments args) throws EvaluationException {
		super(env, args);
	}

	protected void prepareDrawing() {
		// Reset for each file, so clip ids restart at clip1 and group counting starts from the
		// root again.
		groups = clips = 0;
		savedTransforms.clear();
		savedClips.clear();
		writer.println("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>");
		String viewBox;
		try {
			// The viewBox spans the drawing's own coordinates while width and height give its
			// printed size; preserveAspectRatio none stretches one onto the other separately in x
			// and y.
			viewBox = "0 0 " + num(toX(drawingWidth)) + " " + num(toY(drawingHeight));
		} catch (CalriraException e) {
			viewBox = "0 0 " + DEFAULT_WIDTH + " " + DEFAULT_HEIGHT;
		}
		writer.println("<svg xmlns=\"http://www.w3.org/2000/svg\" width=" + formatQuotedUnit(drawingWidth, environment)
			+ " height=" + formatQuotedUnit(drawingHeight, environment) + " viewBox=\"" + viewBox
			+ "\" preserveAspectRatio=\"none\">");
		if (title != null)
			writer.println("<title>" + escape(title) + "</title>");
		if (backgroundColor != null)
			writer.println("<rect width=\"100%\" height=\"100%\" fill=" + hexColor(backgroundColor) + "/>");
	}

	protected void finishDrawing() {
		closeGroups(0);
		writer.println("</svg>");
	}

	/** A size in inches ("4in") if it is a length, else a plain number of pixels. */
	protected String formatUnit(Unit u, Environment env) {
		try {
			Unit inch = EnvironmentUtils.getInch(env);
			// A length becomes inches: a width of 4 inches gives 4in. A plain number stays
			// unitless, which SVG reads as pixels, and a CalriraException gives 100%.
			if (UnitMath.isConformal(u, inch))
				return num(UnitMath.toDouble(UnitMath.divide(u, inch))) + "in";
			return num(UnitMath.toDouble(u));
		} catch (CalriraException e) {
			return "100%";
		}
	}

	/** The fill, or the outline's colour and width, and the opacity of what is drawn next. */
	private String paint(boolean filled) throws CalriraException {
		String s = filled ? "fill=" + hexColor(color)
			: "fill=\"none\" stroke=" + hexColor(color) + " stroke-width=\"" + ((stroke == null) ? "1" : num(toY(stroke))) + "\"";
		// The drawing's alpha times the colour's own alpha out of 255: alpha 0.5 with a colour
		// alpha of 255 gives 0.5. A fully opaque element gets no opacity attribute.
		double opacity = alpha * color.getAlpha() / 255;
		return (opacity < 1) ? s + " opacity=\"" + num(opacity) + "\"" : s;
	}

	private void closeGroups(int count) {
		// Closes the innermost groups first until only count remain open.
		for (; groups > count; groups--)
			writer.println("</g>");
	}

	public void drawLine(Unit x0, Unit y0, Unit x1, Unit y1) {
		try {
			writer.println("<line x1=\"" + num(toX(x0)) + "\" y1=\"" + num(toY(y0)) + "\" x2=\"" + num(toX(x1))
				+ "\" y2=\"" + num(toY(y1)) + "\" " + paint(false) + "/>");
		} catch (CalriraException e) {
			report("drawLine", e);
		}
	}

	public void drawRectangle(Unit x, Unit y, Unit width, Unit height, boolean filled) {
		try {
			writer.println("<rect x=\"" + num(toX(x)) + "\" y=\"" + num(toY(y)) + "\" width=\"" + num(toX(width))
				+ "\" height=\"" + num(toY(height)) + "\" " + paint(filled) + "/>");
		} catch (CalriraException e) {
			report("drawRectangle", e);
		}
	}

	public void drawEllipse(Unit x, Unit y, Unit width, Unit height, boolean filled) {
		try {
			// SVG wants a centre and radii: x = 100 with width 50 gives rx = 25 and centre 125.
			double rx = toX(width) / 2, ry = toY(height) / 2;
			writer.println("<ellipse cx=\"" + num(toX(x) + rx) + "\" cy=\"" + num(toY(y) + ry) + "\" rx=\"" + num(rx)
				+ "\" ry=\"" + num(ry) + "\" " + paint(filled) + "/>");
		} catch (CalriraException e) {
			report("drawEllipse", e);
		}
	}

	public void drawPoly(CalriraPointList list, boolean isLoop, boolean filled) {
		try {
			writer.println("<path d=\"" + pathData(list, isLoop) + "\" " + paint(filled) + "/>");
		} catch (CalriraException e) {
			report("drawPoly", e);
		}
	}

	public void drawGeneralPath(GeneralPath2 path, boolean filled) {
		try {
			// The evenodd rule leaves regions that the path encloses an even number of times
			// unfilled.
			writer.println("<path d=\"" + pathData(path, false) + "\" fill-rule=\"evenodd\" " + paint(filled) + "/>");
		} catch (CalriraException e) {
			report("drawGeneralPath", e);
		}
	}

	public void drawImage(CalriraImage im, Unit x, Unit y, Unit width, Unit height, ImageDrawOptions options) {
		try {
			writer.println("<image x=\"" + num(toX(x)) + "\" y=\"" + num(toY(y)) + "\" width=\"" + num(toX(width))
				+ "\" height=\"" + num(toY(height)) + "\" preserveAspectRatio=\"none\" href=\"" + dataUrl(im, options) + "\"/>");
		} catch (IOException | RuntimeException e) {
			report("drawImage", e);
		}
	}

	public void drawText(String text, Unit x, Unit y, int horizontalAlignment, int verticalAlignment, Unit angle) {
		try {
			String tx = num(toX(x)), ty = num(toY(y));
			StringBuilder s = new StringBuilder("<text x=\"" + tx + "\" y=\"" + ty + "\"");
			if (fontName != null)
				s.append(" font-family=\"" + escape(mapFontFamily(fontName)) + "\"");
			if (fontSize != null)
				s.append(" font-size=\"" + num(toY(fontSize)) + "\"");
			if ((fontStyle & java.awt.Font.BOLD) != 0)
				s.append(" font-weight=\"bold\"");
			if ((fontStyle & java.awt.Font.ITALIC) != 0)
				s.append(" font-style=\"italic\"");
			// Alignment codes: 1 start, 2 end, anything else middle; 4 top edge, 5 bottom edge, 6
			// alphabetic baseline, anything else central.
			s.append(" text-anchor=\"" + (horizontalAlignment == 1 ? "start" : horizontalAlignment == 2 ? "end" : "middle") + "\"");
			s.append(" dominant-baseline=\"" + (verticalAlignment == 4 ? "text-before-edge" : verticalAlignment == 5
				? "text-after-edge" : verticalAlignment == 6 ? "alphabetic" : "central") + "\"");
			// Radians become degrees, negated so a positive angle turns counter-clockwise on SVG's
			// y-down grid, and the turn is about the anchor (tx, ty) rather than the origin.
			if (angle != null)
				s.append(" transform=\"rotate(" + num(-Math.toDegrees(UnitMath.toDouble(angle))) + " " + tx + " " + ty + ")\"");
			// Text is always filled, so paint(true) gives it a fill and no stroke.
			writer.println(s + " " + paint(true) + ">" + escape(text) + "</text>");
		} catch (CalriraException e) {
			report("drawText", e);
		}
	}

	/** A group whose content the matrix maps. */
	public void transform(UnitMatrix t) {
		try {
			writer.println("<g transform=\"matrix(" + matrixTerms(t, " ") + ")\">");
			groups++;
		} catch (CalriraException e) {
			report("transform", e);
		}
	}

	public void saveTransform() {
		// Records the open-group count for restoreTransform to close back to. With 0 groups open,
		// a save pushes 0, a transform and a clip open groups 1 and 2, and the restore closes
		// both.
		savedTransforms.push(groups);
	}

	public void restoreTransform() {
		if (!savedTransforms.isEmpty())
			closeGroups(savedTransforms.pop());
	}

	public void clip(ClipObject shape) {
		try {
			String d = pathData(shape, true);
			// Counted before use, so ids run clip1, clip2 and so on, and each group refers to the
			// clip path written just above it.
			clips++;
			writer.println("<clipPath id=\"clip" + clips + "\"><path d=\"" + d + "\"/></clipPath>");
			writer.println("<g clip-path=\"url(#clip" + clips + ")\">");
			groups++;
		} catch (CalriraException e) {
			report("clip", e);
		}
	}

	public void saveClip() {
		savedClips.push(groups);
	}

	public void restoreClip() {
		// A restore with no matching save is ignored.
		if (!savedClips.isEmpty())
			closeGroups(savedClips.pop());
	}
}
