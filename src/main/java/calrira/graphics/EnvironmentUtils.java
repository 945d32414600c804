package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.function.ComplexArray2D;
import calrira.units.DimensionlessUnit;
import calrira.units.Unit;
import calrira.units.UnitMath;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * The units and settings that graphics take from the environment.
 */
public class EnvironmentUtils {
	private static Unit unit(Environment env, String name) {
		return env.getUnitManager().getUnit(name);
	}

	/** The second. */
	public static Unit getTimeUnit(Environment env) {
		return unit(env, "s");
	}

	public static Unit getInch(Environment env) {
		return unit(env, "inch");
	}

	/** The unit of angles; radians are dimensionless, so plain numbers are angles too. */
	public static Unit getRadian(Environment env) {
		Unit radian = unit(env, "radian");
		return (radian == null) ? DimensionlessUnit.ONE : radian;
	}

	/** The unit resolutions are counted in: dots per inch. */
	public static Unit getResolution(Environment env) {
		return UnitMath.invert(getInch(env));
	}

	/** The length of one device pixel, the dot: 1/96 inch. */
	public static Unit getDeviceUnit(Environment env) {
		return unit(env, "dot");
	}

	/** The resolution of devices that do not tell theirs: one pixel per dot. */
	public static Unit getDefaultResolution(Environment env) {
		return UnitMath.invert(getDeviceUnit(env));
	}

	public static boolean isGraphics2D(Graphics g) {
		return g instanceof Graphics2D;
	}

	public static int getRed(int argb) {
		// Bits 16 to 23 of the packed ARGB int. The mask drops the alpha byte, which the
		// sign-extending shift would otherwise bring along.
		return (argb >> 16) & 255;
	}

	public static int getGreen(int argb) {
		return (argb >> 8) & 255;
	}

	public static int getBlue(int argb) {
		return argb & 255;
	}

	/** A blank image: transparent with alpha, else white. */
	public static CalriraImage createBlankImage(int width, int height, boolean alpha, String source, Environment env) {
		BufferedImage image = new BufferedImage(width, height, alpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		if (!alpha) {
			Graphics g = image.getGraphics();
			g.setColor(java.awt.Color.white);
			// A TYPE_INT_RGB image starts black, so it is painted white; an ARGB image already
			// starts fully transparent.
			g.fillRect(0, 0, width, height);
			g.dispose();
		}
		return new CalriraImage(image, source);
	}

	/**
	 * An image from channels with magnitudes between 0 and 1: one channel is
	 * grey, three are red, green and blue, four add alpha.
	 */
	public static CalriraImage createImage(ComplexArray2D[] channels, Environment env) throws EvaluationException {
		int n = channels.length;
		if (n != 1 && n != 3 && n != 4)
			throw new EvaluationException("An image needs 1, 3 or 4 channels, not " + n + ".");
		// All channels are read with the first channel's size; rows become the image height and
		// columns its width.
		int rows = channels[0].getRows(), cols = channels[0].getColumns();
		BufferedImage image = new BufferedImage(cols, rows, BufferedImage.TYPE_INT_ARGB);
		for (int r = 0; r < rows; r++)
			for (int c = 0; c < cols; c++) {
				int[] v = new int[4];
				for (int k = 0; k < n; k++)
					v[k] = (int) Math.round(255 * Math.max(0, Math.min(1, channels[k].getMagnitude(r, c))));
				int alpha = (n == 4) ? v[3] : 255;
				// A single channel is repeated as grey and is always opaque.
				image.setRGB(c, r, (n == 1) ? new Color2(v[0], v[0], v[0], 255).getARGB()
					: new Color2(v[0], v[1], v[2], alpha).getARGB());
			}
		return new CalriraImage(image, "<<Constructed in memory>>");
	}

	/** Scales all channels together so that the largest magnitude becomes 1. */
	public static void freeze(ComplexArray2D[] channels, Environment env) {
		double max = 0;
		for (ComplexArray2D a : channels)
			for (int r = 0; r < a.getRows(); r++)
				for (int c = 0; c < a.getColumns(); c++)
					max = Math.max(max, a.getMagnitude(r, c));
		// All-zero channels are left as they are, so there is no division by zero. Otherwise a
		// maximum of 4 makes every magnitude a quarter, keeping the channels' proportions.
		if (max > 0)
			for (ComplexArray2D a : channels)
				a.scale(1 / max);
	}

	/** The image format named by a file's extension (png, jpg, gif, bmp); png if it has none. */
	public static String calcFormatFromFilename(Object file, Environment env) {
		String name = file.toString();
		int dot = name.lastIndexOf('.');
		// Example: a.JPEG gives jpg and b.Png gives png.
		String ext = (dot < 0) ? "png" : name.substring(dot + 1).toLowerCase();
		return ext.equals("jpeg") ? "jpg" : ext;
	}

	/** Draws a drawing, fitted, into a new image of the arguments' width and height. */
	public static CalriraImage renderImage(Drawable drawing, ImageFileArguments args, String source,
										   Environment env) throws EvaluationException {
		BufferedImage image = new BufferedImage(UnitMath.toInt(args.width), UnitMath.toInt(args.height),
			BufferedImage.TYPE_INT_ARGB);
		// The target image is stored in args before the renderer is built from them.
		args.source = image;
		ScalingTranslatingGraphicsView view = new ScalingTranslatingGraphicsView(env);
		view.setDelegate(new ImageRendererGraphicsView(env, args));
		view.setDrawable(drawing);
		return new CalriraImage(image, source);
	}
}
