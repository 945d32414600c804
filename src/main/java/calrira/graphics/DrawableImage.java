package calrira.graphics;

import calrira.expr.BaseExpression;
import calrira.expr.CalriraException;
import calrira.expr.DimensionlessUnitExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.GraphicsObject;
import calrira.function.CoreFunctions;
import calrira.function.FourArgMethod;
import calrira.function.FunctionSource;
import calrira.function.SingleArgMethod;
import calrira.object.CalriraObject;
import calrira.units.DimensionlessUnit;
import calrira.units.Unit;
import calrira.units.UnitMath;

/**
 * An image value (new image[...]), and an image placed in a drawing: drawn
 * with its corner at (x, y) and the given width and height.  An image not
 * placed yet is drawn at the origin, one unit per pixel.  Its methods crop
 * it: crop[x, y, width, height] and autocrop[tolerance] (tolerance 1 if left
 * out) give new images.
 */
public class DrawableImage extends BaseExpression implements GraphicsObject, Drawable, CalriraObject {
	/**
	 * One table shared by all images and built on first request; each method gets its image as the
	 * target.
	 */
	private static FunctionSource methods;

	private final CalriraImage image;
	private final Unit x, y, width, height;
	private final ImageDrawOptions options;

	public DrawableImage(CalriraImage image) {
		// One unit per pixel: the dimensionless width and height equal the pixel counts, with the
		// corner at 0, 0.
		this(image, DimensionlessUnit.ZERO, DimensionlessUnit.ZERO, DimensionlessUnit.fromInt(image.getWidth()),
			DimensionlessUnit.fromInt(image.getHeight()), null);
	}

	public DrawableImage(DrawableImage other, Unit x, Unit y, Unit width, Unit height) {
		// Only the pixels of other are reused; its placement and options are replaced.
		this(other.image, x, y, width, height, null);
	}

	public DrawableImage(DrawableImage other, Unit x, Unit y, Unit width, Unit height, ImageDrawOptions options) {
		this(other.image, x, y, width, height, options);
	}

	private DrawableImage(CalriraImage image, Unit x, Unit y, Unit width, Unit height, ImageDrawOptions options) {
		this.image = image;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.options = options;
	}

	public CalriraImage getImage() {
		return image;
	}

	/** The image by itself, not placed in a drawing. */
	public DrawableImage getImageExpression() {
		return new DrawableImage(image);
	}

	public void draw(GraphicsView g) {
		g.drawImage(image, x, y, width, height, options);
	}

	public BoundingBox getBoundingBox() {
		return new BoundingBox(x, y, UnitMath.add(x, width), UnitMath.add(y, height));
	}

	public Drawable getDrawable() {
		return this;
	}

	public String getTypeName() {
		return "image";
	}

	public FunctionSource getFunctionSource(Environment env) {
		if (methods == null) {
			methods = new FunctionSource("image");
			methods.addFunction("crop", new CropMethod());
			AutocropMethod autocrop = new AutocropMethod();
			autocrop.setDefaultValue(1, DimensionlessUnitExpression.ONE);
			methods.addFunction("autocrop", autocrop);
		}
		return methods;
	}

	/** crop[x, y, width, height]: the pixels of that rectangle, as a new image. */
	private static class CropMethod extends FourArgMethod {
		CropMethod() {
			super(true);
		}

		protected Expression doMethod(Environment env, Expression im, Expression x, Expression y,
									  Expression w, Expression h) throws CalriraException {
			CalriraImage image = ((DrawableImage) im).image;
			int[] r = new int[4];
			Expression[] args = { x, y, w, h };
			try {
				for (int i = 0; i < 4; i++)
					r[i] = CoreFunctions.toInt(args[i]);
			} catch (CalriraException e) {
				// A non-integer argument sets the width to 0, so the range check below rejects it
				// with the same message as an out-of-range rectangle.
				r[2] = 0;
			}
			// Example: in a 100 by 50 image, x 90 with width 10 passes (90 + 10 = 100), but width
			// 11 fails.
			if (r[0] < 0 || r[1] < 0 || r[2] < 1 || r[3] < 1 || r[0] + r[2] > image.getWidth()
					|| r[1] + r[3] > image.getHeight())
				throw new EvaluationException("image.crop[x, y, width, height]: the rectangle must be whole pixels inside the "
					+ image.getWidth() + " by " + image.getHeight() + " image.", this);
			// The result is a new image that is not placed, at the origin with one unit per pixel.
			return new DrawableImage(ImageCropper.cropSize(image, r[0], r[1], r[2], r[3], env));
		}
	}

	/** autocrop[tolerance]: the image without its border of the colour of its top left pixel. */
	private static class AutocropMethod extends SingleArgMethod {
		AutocropMethod() {
			super(true);
		}

		protected Expression doMethod(Environment env, Expression im, Expression tolerance) throws CalriraException {
			int t;
			try {
				t = CoreFunctions.toInt(tolerance);
			} catch (CalriraException e) {
				throw new EvaluationException("image.autocrop[tolerance]: the tolerance must be an integer (0 to 765).", this);
			}
			// t is passed on as given; this method only rejects values that are not integers.
			return new DrawableImage(ImageCropper.autocrop(((DrawableImage) im).image, t, env));
		}
	}
}
