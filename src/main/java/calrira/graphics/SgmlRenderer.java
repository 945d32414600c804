package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.expr.CalriraException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.numeric.NumericException;
import calrira.numeric.NumericUtils;
import calrira.units.DimensionlessUnit;
import calrira.units.UnitMath;
import calrira.units.Unit;
import calrira.units.UnitFactory;

import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Base64;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

/**
 * Base for renderers that write a drawing as text markup to a file or stream, scaling coordinates
 * so the requested width and height map onto a fixed device scale.
 */
public abstract class SgmlRenderer extends GraphicsView {

    protected Environment environment;

    protected Unit deviceResolution;
    protected BoundingBox rendererBoundingBox;

    protected final static DimensionlessUnit MICRO_UNIT = DimensionlessUnit.fromDouble(1.0E-6);

    /**
     * Whether or not we should be clipped
     */
    protected boolean clipped;

    /**
     * The size of the drawable
     */
    protected Unit drawingWidth;
    protected Unit drawingHeight;

    // These variables contain suitable scales to convert
    // resolution-based units.
    // e.g., if we have m and want to get inches, this will
    // contain the scale.
    protected Unit scaleX, scaleY;

    protected Object output;

    /**
     * The color that the next object to be drawn should utilize.
     */
    protected Color2 color;

    /**
     * The background color we should use for whenever we erase.
     */
    protected Color2 backgroundColor;

    protected String fontName;      // the current font name
    protected Unit fontSize;        // the current font size
    protected int fontStyle;        // the current font style
    protected Unit stroke;         // the current stroke width

    protected boolean antialiased = true;
    protected boolean antialiasedText = true;
    protected double alpha = 1.0;

    // The writer we write our output to
    protected PrintWriter writer;

    protected static final int DEFAULT_WIDTH = 1000;

    protected static final int DEFAULT_HEIGHT = 1000;

    /**
     * The title of this drawing, or null if none.
     */
    protected String title;

    /**
     * The name of the resource this drawing is being output to, or null.
     */
    protected String resourceName;

    /**
     * Whether or not this image is compressed.
     */
    protected boolean compressed;

    /**
     * The character encoding we'll use for the output
     */
    protected String encoding = "UTF-8";

    /**
     *  Desired device resolution scale (NOT the device's actual resolution).
     */
    protected static final Unit DEFAULT_SCALE = DimensionlessUnit.fromInt(1000);
    protected static final Unit DEFAULT_SCALE_2 = DimensionlessUnit.fromInt(1000);

    public SgmlRenderer(Environment anEnvironment, ImageFileArguments args) throws EvaluationException {
	this(anEnvironment, args.width, args.height, args.source, args.name, args.scaleToFit, args.mimeType,
		args.path, args.keepAspect);
    }

    protected SgmlRenderer(Environment env, Unit desiredWidth, Unit desiredHeight, Object output,
                           String devName, boolean scaleToFit) throws EvaluationException {
	this(env, desiredWidth, desiredHeight, output, devName, scaleToFit, null, null, false);
    }

    protected SgmlRenderer(Environment env, Unit desiredWidth, Unit desiredHeight, Object output,
                           String devName, boolean scaleToFit, String imageName, String destination, boolean isCompressed) throws EvaluationException {
	environment = env;
	this.clipped = scaleToFit;
	this.title = imageName;
	this.resourceName = destination;
	this.compressed = isCompressed;
	this.drawingWidth = desiredWidth;
	this.drawingHeight = desiredHeight;

	fontName = null;
	fontSize = null;
	fontStyle = 0;

	stroke = null;

	try {
	    // The bounding box runs from a zero origin to the requested width and height, keeping
	    // their dimensions. If creating it throws, rendererBoundingBox stays null and the error is
	    // reported.
	    Unit dl1 = UnitFactory.create(NumericUtils.ZERO, drawingWidth.getDimensionList());
	    Unit dl2 = UnitFactory.create(NumericUtils.ZERO, drawingHeight.getDimensionList());
	    rendererBoundingBox = new BoundingBox(dl1, dl2, drawingWidth, drawingHeight);
	} catch (ConformanceException | NumericException nst) {
	    env.outputln("SGMLRenderer: Error when creating the bounding box:\n " + nst);
	}

	deviceResolution = EnvironmentUtils.getDefaultResolution(env);

	if (output instanceof File)
	{
	    File file = GraphicsUtils.normalizeFile((File) output);

	    // Checks that writing to this file is allowed
	    env.getSecurityHelper().checkWrite(file);
	    // Keep the normalized file, so doRender later writes to the same path that passed the
	    // write check.
	    output = file;
	}

	this.output = output;
	this.color = NamedColors.DEFAULT_COLOR;
	writer = null;
    }


    public Color2 getColor() {
	return color;
    }

    public void setColor(Color2 c) {
	this.color = c;
    }

    public Color2 getBackgroundColor() {
	return backgroundColor;
    }

    public void setBackgroundColor(Color2 backColor) {
	backgroundColor = backColor;

	if (!clipped) {
	}
    }

    public Unit getDeviceResolution() {
	return deviceResolution;
    }

    public BoundingBox getRendererBoundingBox() {
	return rendererBoundingBox;
    }

    public void setFont(String font_name, int font_style, Unit font_size) {
	fontName = font_name;
	fontStyle = font_style;
	fontSize = font_size;
    }

    public void setStroke(Unit stroke) {
	this.stroke = stroke;
    }

    public void setAlpha(double alpha) {
	this.alpha = alpha;
    }

    public void drawableModified() {
	if (modifiedListener != null) {
	    modifiedListener.drawableModified();
	}
	// Every change to the drawable re-renders the whole output from scratch.
	doRender();
    }

    public void rendererResized() {
	if (listener != null) {
	    listener.rendererResized();
	}
    }

    public void paintRequested() {
	if (listener != null) {
	    listener.paintRequested();
	}
	updateView();
    }

    public void printRequested() {
    }

    /**
     * Opens the output, computes the scales and draws the whole image.
     */
    private void doRender() {
	// reset color
	color = NamedColors.DEFAULT_COLOR;

	try {
	    // open writer, if necessary
	    if (output instanceof File) {
		// With compression, closing the writer in the finally block is what writes the gzip
		// trailer; output is incomplete until then.
		if (compressed)
		    writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new GZIPOutputStream(new FileOutputStream((File) output)), encoding)));
		else
		    writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream((File) output), encoding)));
	    } else if (output instanceof OutputStream) {
		// Closing this writer afterwards only flushes the caller's stream, which stays open for
		// later renders. Any other output type leaves writer null.
		OutputStream stream = new FilterOutputStream((OutputStream) output) {
		    public void write(byte[] b, int off, int len) throws IOException {
			out.write(b, off, len);
		    }

		    public void close() throws IOException {
			flush();
		    }
		};
		if (compressed)
		    writer = new PrintWriter(new OutputStreamWriter(new GZIPOutputStream(stream), encoding));
		else
		    writer = new PrintWriter(new OutputStreamWriter(stream, encoding));
	    }

	    Unit target = EnvironmentUtils.getInch(environment);
	    try {
		// Scales are set only when the size conforms to the reference unit. Otherwise the scale is
		// null and coordinates are written unscaled.
		if (UnitMath.isConformal(drawingWidth, target)) {
		    // Scale is DEFAULT_SCALE over the width. For example, a width of 2 m gives 500 per m,
		    // so a coordinate at 2 m is written as 1000.
		    scaleX = UnitMath.divide(DEFAULT_SCALE, drawingWidth);
		} else {
		    scaleX = null;
		}

		if (UnitMath.isConformal(drawingHeight, target)) {
		    scaleY = UnitMath.divide(DEFAULT_SCALE_2, drawingHeight);
		}
		else {
		    scaleY = null;
		}
	    } catch (NumericException nu) {
		environment.outputln("SGMLRenderer: Error when calculating scale:\n " + nu);
	    }
	    // Order matters: the subclass writes its header, the view paints into the open writer,
	    // then the subclass writes the footer.
	    prepareDrawing();
	    paintRequested();
	    finishDrawing();
	} catch (IOException ioe) {
	    environment.outputln("SGMLRenderer.doRender:  IO error:\n  " + ioe);
	    return;
	} finally {
	    // close writer, if we opened one
	    if (writer != null) {
		// The writer is cleared afterwards so that no later call writes to a closed stream.
		writer.close();
	    }
	    writer = null;
	}
    }// end of doRender()

    protected abstract void prepareDrawing();

    protected abstract void finishDrawing();

    protected abstract String formatUnit(Unit u, Environment env);

    protected String formatQuotedUnit(Unit u, Environment env) {
	// A null unit gives an empty string with no quotes, so the value is left out entirely.
	if (u == null) {
	    return "";
	} else {
	    StringBuffer buf = new StringBuffer();
	    buf.append('\"');
	    buf.append(formatUnit(u, env));
	    buf.append('\"');
	    return new String(buf);
	}
    }

    protected static String formatCoordinate(Unit u, Environment env) {
	try {
	    // Rounding to a millionth keeps the output short. For example, 0.12345678 is written as
	    // 0.123457.
	    u = UnitMath.roundTo(u, MICRO_UNIT);
	    return UnitMath.format(u, env.getDimensionManager());
	} catch (NumericException nst) {
	    env.outputln("SGMLRenderer:  Numeric exception when formatting coordinates:\n  " + nst);
	    return "";
	} catch (ConformanceException ce) {
	    env.outputln("SGMLRenderer:  Conformance exception when formatting coordinates:\n  " + ce);
	    return "";
	}
    }

    protected String formatScaledCoordinate(Unit u, Unit source_scale) {
	try {
	    Unit result;

	    // A null scale means the size did not conform to the reference unit, so the value is
	    // formatted as given.
	    if (source_scale != null) {
		result = UnitMath.multiply(u, source_scale);
	    } else {
		result = u;
	    }

	    return formatCoordinate(result, environment);
	} catch (NumericException nst) {
	    environment.outputln("SGMLRenderer:  Numeric exception when writing coordinates:\n  " + nst);
	    return "";
	}
    }

    protected static String hexColor(Color2 c) {
	StringBuffer sb = new StringBuffer();

	sb.append("\"#");

	sb.append(padHex(c.getRed(), 2));
	sb.append(padHex(c.getGreen(), 2));
	sb.append(padHex(c.getBlue(), 2));
	sb.append('"');

	return new String(sb);
    }

    protected static String rgbColor(Color2 c) {
	int red = c.getRed();
	int green = c.getGreen();
	int blue = c.getBlue();
	int alpha = c.getAlpha();

	// Only partly transparent colors use the rgba form; an alpha of 255 gives plain rgb.
	if (alpha < 255) {
	    return "rgba(" + red + "," + green + "," + blue + "," + GraphicsUtils.formatAlpha(c) + ")";
	} else {
	    return "rgb(" + red + "," + green + "," + blue + ")";
	}
    }

    /**
     * Left-pads with zeros to the given width. For example, 10 becomes "a" and then "0a". Hex
     * strings already at or over the width are returned unchanged.
     */
    protected static String padHex(int i, int digits) {
	String hex = Integer.toHexString(i);

	if (hex.length() < digits) {
	    StringBuffer sb = new StringBuffer();

	    int n = digits - hex.length();

	    for (int d = 0; d < n; d++) {
		sb.append('0');
	    }
	    sb.append(hex);

	    return new String(sb);
	} else {
	    return hex;
	}
    }

    protected String mapFontFamily(String n) {
	if (n == null) {
	    return null;
	}

	// These cases map Java's logical font names to generic CSS families; any other name passes
	// through as it is.
	if (n.equalsIgnoreCase("SansSerif")) {
	    return "sans-serif";
	} else if (n.equalsIgnoreCase("Serif")) {
	    return "serif";
	} else if (n.equalsIgnoreCase("Monospaced")) {
	    return "monospace";
	} else {
	    return n;
	}
    }

    public void setAntialiased(boolean shouldAntialias) {
	antialiased = shouldAntialias;
    }

    public void setAntialiasedText(boolean shouldAntialias) {
	antialiasedText = shouldAntialias;
    }

    /**
     * Makes what was painted reach the output.
     */
    protected void updateView() {
	if (writer != null)
	    writer.flush();
    }

    /**
     * A horizontal coordinate or length of the device as a number of the output: scaled when the
     * size was a length, and device units (dots) counted as pixels.
     */
    protected double toX(Unit u) throws NumericException {
	return toNumber(u, scaleX);
    }

    protected double toY(Unit u) throws NumericException {
	return toNumber(u, scaleY);
    }

    private double toNumber(Unit u, Unit scale) throws NumericException {
	if (scale != null)
	    u = UnitMath.multiply(u, scale);
	return UnitSelector.selectDouble(u, DimensionlessUnit.ONE, deviceResolution);
    }

    /**
     * A number with at most six decimals and no trailing zeros.
     */
    protected static String num(double d) {
	String s = String.format(Locale.ROOT, "%.6f", d).replaceAll("\\.?0+$", "");
	return s.equals("-0") ? "0" : s;
    }

    /**
     * The six terms a, b, c, d, e, f of the matrix in output numbers, joined by the separator; with
     * a scale that differs across and down, the shear terms follow it.
     */
    protected String matrixTerms(UnitMatrix t, String separator) throws CalriraException {
	double k = (scaleX != null && scaleY != null)
	    ? UnitMath.toDouble(UnitMath.divide(scaleX, scaleY)) : 1;
	return num(UnitMath.toDouble(t.getM00())) + separator + num(UnitMath.toDouble(t.getM10()) / k) + separator
	    + num(UnitMath.toDouble(t.getM01()) * k) + separator + num(UnitMath.toDouble(t.getM11())) + separator
	    + num(toX(t.getM02())) + separator + num(toY(t.getM12()));
    }

    /**
     * Text with the characters that markup reserves written as entities.
     */
    protected static String escape(String s) {
	return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * The outline of a point list, a general path or a rectangle in output numbers, as SVG path
     * data (M, L, Q, C and Z), which HTML canvases read too.
     */
    protected String pathData(Object shape, boolean closed) throws CalriraException {
	Path2D.Double p = new Path2D.Double(Path2D.WIND_EVEN_ODD);
	if (shape instanceof CalriraPointList) {
	    CalriraPointList list = (CalriraPointList) shape;
	    for (int i = 0; i < list.getSize(); i++) {
		double x = toX(list.pointAt(i).getX()), y = toY(list.pointAt(i).getY());
		if (i == 0)
		    p.moveTo(x, y);
		else
		    p.lineTo(x, y);
	    }
	    if (closed && list.getSize() > 0)
		p.closePath();
	} else if (shape instanceof GeneralPath2) {
	    GeneralPath2 path = (GeneralPath2) shape;
	    for (int i = 0; i < path.getSegmentCount(); i++) {
		PathSegment seg = path.getSegment(i);
		double[] c = new double[2 * seg.getPointCount()];
		for (int k = 0; k < seg.getPointCount(); k++) {
		    c[2 * k] = toX(seg.getPoint(k).getX());
		    c[2 * k + 1] = toY(seg.getPoint(k).getY());
		}
		String type = seg.getType();
		if (type.equals("moveTo"))
		    p.moveTo(c[0], c[1]);
		else if (type.equals("line"))
		    p.lineTo(c[0], c[1]);
		else if (type.equals("quadratic"))
		    p.quadTo(c[0], c[1], c[2], c[3]);
		else if (type.equals("cubic"))
		    p.curveTo(c[0], c[1], c[2], c[3], c[4], c[5]);
		else if (type.equals("ellipse"))
		    p.append(new Ellipse2D.Double(c[0], c[1], c[2] - c[0], c[3] - c[1]), false);
		else if (type.equals("ellipticalArc")) {
		    EllipticalArcPathSegment.ArcAngles a = (EllipticalArcPathSegment.ArcAngles) seg.getExtraData();
		    p.append(new Arc2D.Double(c[4], c[5], c[6] - c[4], c[7] - c[5], Math.toDegrees(a.startAngle),
			Math.toDegrees(a.sweepAngle), Arc2D.OPEN), true);
		} else if (type.equals("close"))
		    p.closePath();
	    }
	} else {
	    BoundingBox b = ((ClipObject) shape).getDrawable().getBoundingBox();
	    p.append(new Rectangle2D.Double(toX(b.getLeft()), toY(b.getTop()), toX(b.getWidth()), toY(b.getHeight())), false);
	}
	StringBuilder d = new StringBuilder();
	double[] c = new double[6];
	for (PathIterator it = p.getPathIterator(null); !it.isDone(); it.next()) {
	    int type = it.currentSegment(c);
	    d.append(d.length() == 0 ? "" : " ").append("MLQCZ".charAt(type));
	    for (int k = 0; k < new int[] { 2, 2, 4, 6, 0 }[type]; k++)
		d.append(' ').append(num(c[k]));
	}
	return d.toString();
    }

    /**
     * The image, or the part of it that the options name, as a data: URL of a PNG.
     */
    protected static String dataUrl(CalriraImage im, ImageDrawOptions o) throws IOException {
	BufferedImage image = im.getImage();
	if (o != null)
	    image = image.getSubimage(o.sourceX1, o.sourceY1, o.sourceX2 - o.sourceX1, o.sourceY2 - o.sourceY1);
	ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	ImageIO.write(image, "png", bytes);
	return "data:image/png;base64," + Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    /**
     * Reports a shape that could not be written; the rest of the drawing is still written.
     */
    protected void report(String what, Exception e) {
	environment.outputln(getClass().getSimpleName() + "." + what + ":  cannot write this element:\n  " + e);
    }
}
