package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.expr.BaseExpression;
import calrira.expr.Constants;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.GraphicsObject;
import calrira.expr.InvalidArgumentException;
import calrira.expr.NullValue;
import calrira.expr.StringExpression;
import calrira.function.CoreFunctions;
import calrira.function.FunctionSource;
import calrira.function.SingleArgMethod;
import calrira.function.ThreeArgMethod;
import calrira.function.TwoArgMethod;
import calrira.function.ZeroArgMethod;
import calrira.numeric.NumericException;
import calrira.numeric.NumericMath;
import calrira.numeric.NumericUtils;
import calrira.numeric.OverlapException;
import calrira.object.CalriraObject;
import calrira.units.DimensionlessUnit;
import calrira.units.Unit;
import calrira.units.UnitMath;

import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/**
 * A graphics object: an ordered list of drawables (shapes, texts, images and
 * commands that change the colour, font, transform or clip), drawn in order.
 * Its methods (obj.name[...]) are in its MethodSource.
 */
public abstract class GraphicsExpression extends BaseExpression implements GraphicsObject, Drawable, CalriraObject {
	/**
	 * Built on first use and shared by all graphics objects.
	 */
	private static MethodSource methods;

	private final ArrayList<Drawable> elements = new ArrayList<Drawable>();

	/** How far outlined shapes reach beyond their edges; null for not at all. */
	public Unit outline = null;
	/** The font chosen with font[...], or null before that. */
	public String fontName = null;
	public Unit fontSize = null;
	/** The unit of plain angles: radians, which are dimensionless. */
	public Unit angleUnit = DimensionlessUnit.ONE;

	public void add(GraphicsObject obj) {
		// Stores what obj.getDrawable() returns; a graphics object returns itself, so changes made
		// to it after it is added show when this one is drawn.
		elements.add(obj.getDrawable());
	}

	public Drawable getDrawable() {
		return this;
	}

	/** Draws the elements in order; transforms and clips set inside end with the drawing. */
	public void draw(GraphicsView g) {
		// Saved before the elements and restored in reverse order after them, so transforms and
		// clips set by elements do not reach whatever is drawn next.
		g.saveTransform();
		g.saveClip();
		// Loops over a copy so an element that adds to this drawing while being drawn cannot break
		// the loop.
		for (Drawable d : new ArrayList<Drawable>(elements))
			d.draw(g);
		g.restoreClip();
		g.restoreTransform();
	}

	/** The union of the elements' extents, each mapped by the transform in force when it is drawn. */
	public BoundingBox getBoundingBox() {
		// Stays null until an element with an extent is found.
		BoundingBox box = null;
		UnitMatrix m = UnitMatrix.identity;
		ArrayList<UnitMatrix> saved = new ArrayList<UnitMatrix>();
		try {
			for (Drawable d : elements) {
				// Follows the drawing order: transforms compose, a save pushes the current matrix,
				// a restore pops it, and reset goes back to the identity. A restore with nothing
				// saved is ignored.
				if (d instanceof TransformObject)
					m = UnitMatrix.multiply(m, ((TransformObject) d).getMatrix());
				else if (d == SaveGraphicsState.INSTANCE)
					saved.add(m);
				else if (d == RestoreGraphicsState.INSTANCE && !saved.isEmpty())
					m = saved.remove(saved.size() - 1);
				else if (d == Defaults.RESET)
					m = UnitMatrix.identity;
				else if (d.getBoundingBox() != null)
					box = BoundingBox.union(box, d.getBoundingBox().transform(m));
			}
		} catch (ConformanceException | NumericException | OverlapException e) {
			// The extent gathered before the failing element is still returned.
			System.err.println("graphics: cannot combine the extents of the drawing:\n  " + e);
		}
		return box;
	}

	/** The extent of the drawing so far; an error if nothing is drawn yet. */
	public BoundingBox getCurrentBox() throws EvaluationException {
		BoundingBox box = getBoundingBox();
		if (box == null)
			throw new EvaluationException("The graphics object has no extent yet: draw something first.", this);
		return box;
	}

	/** An angle in whole degrees. */
	public int toDegrees(Unit angle) throws ConformanceException, NumericException {
		// The angle divided by angleUnit gives radians, rounded to whole degrees, e.g. 1.5708
		// gives 90.
		return (int) Math.round(Math.toDegrees(UnitMath.conformalScaleRatio(angle, angleUnit).doubleValue()));
	}

	public FunctionSource getFunctionSource(Environment env) {
		if (methods == null)
			methods = new MethodSource();
		return methods;
	}

	public String getTypeName() {
		return "graphics";
	}

	/** The methods of graphics objects. */
	public static class MethodSource extends FunctionSource {
		MethodSource() {
			super("graphics");
			// color is registered with a one-argument and a three-argument form; the other names
			// that appear twice likewise hold two forms under one name.
			addFunction("fillRectSides", new FillRectSidesFunction(this, false));
			addFunction("fillRectCenter", new FillRectCenterFunction(this, false));
			addFunction("rotate", new RotateFunction(this, false));
			addFunction("rotate", new RotateAboutCenterFunction(this, false));
			addFunction("scale", new ScaleFunction(this, false));
			addFunction("scale", new ScaleAboutCenterFunction(this, false));
			addFunction("translate", new TranslateFunction(this, false));
			addFunction("transform", new TransformFunction(this, false));
			addFunction("addCenter", new AddCenterFunction(this, false));
			addFunction("addCenterRotate", new AddCenterRotateFunction(this, false));
			addFunction("addSides", new AddSidesFunction(this, false));
			addFunction("addSidesRotate", new AddSidesRotateFunction(this, false));
			addFunction("addSize", new AddSizeFunction(this, false));
			addFunction("addSizeRotate", new AddSizeRotateFunction(this, false));
			addFunction("antialiased", new AntialiasedFunction(this, false));
			addFunction("antialiasedText", new AntialiasedTextFunction(this, false));
			CaptionFunction caption = new CaptionFunction(this, false);
			// The caption argument at position 3 defaults to undef, so calls may leave it out.
			caption.setDefaultValue(3, Constants.UNDEFINED);
			addFunction("caption", caption);
			addFunction("clipRectSides", new ClipRectSidesFunction(this, false));
			addFunction("clipRectSize", new ClipRectSizeFunction(this, false));
			addFunction("reset", new GraphicsResetFunction(this, false));
			addFunction("add", new AddMethod());
			addFunction("color", new ColorMethod());
			addFunction("color", new ColorComponentsMethod());
			addFunction("font", new FontMethod());
			addFunction("show", new ShowMethod());
			addFunction("draw", new DrawImageFunction(this, false));
			addFunction("draw", new DrawImagePortionFunction(this, false));
			addFunction("fitCenter", new FitCenterImageFunction(this, false));
			addFunction("fitCenter", new FitCenterPixelsFunction(this, false));
			addFunction("fillCenter", new FillCenterImageFunction(this, false));
			addFunction("fillCenter", new FillCenterPixelsFunction(this, false));
			addFunction("write", new WriteMethod());
			addFunction("print", new PrintMethod());
		}
	}

	/** add[obj]: draws a shape, path, text or other graphics object next. */
	private static class AddMethod extends SingleArgMethod {
		AddMethod() {
			super(false);
		}

		protected Expression doMethod(Environment env, Expression g, Expression obj) throws CalriraException {
			if (!(obj instanceof GraphicsObject))
				throw new InvalidArgumentException("graphics.add[obj]: the argument must be a graphics object, not "
					+ env.format(obj), this);
			((GraphicsExpression) g).add((GraphicsObject) obj);
			return NullValue.INSTANCE;
		}
	}

	/** color[c]: draws what follows in a colour made with new color[...]. */
	private static class ColorMethod extends SingleArgMethod {
		ColorMethod() {
			super(false);
		}

		protected Expression doMethod(Environment env, Expression g, Expression c) throws CalriraException {
			if (!(c instanceof ColorExpression))
				throw new InvalidArgumentException("graphics.color[c]: the argument must be a color made with new color[r, g, b], not "
					+ env.format(c), this);
			((GraphicsExpression) g).add((ColorExpression) c);
			return NullValue.INSTANCE;
		}
	}

	/** color[r, g, b]: draws what follows in the colour of these parts between 0 and 1. */
	private static class ColorComponentsMethod extends ThreeArgMethod {
		ColorComponentsMethod() {
			super(false);
		}

		protected Expression doMethod(Environment env, Expression g, Expression r, Expression gr, Expression b)
				throws CalriraException {
			((GraphicsExpression) g).add(ColorExpression.fromColor(CalriraGraphics.makeColor(env, r, gr, b)));
			return NullValue.INSTANCE;
		}
	}

	/** font[name, size]: draws the texts that follow in this font. */
	private static class FontMethod extends TwoArgMethod {
		FontMethod() {
			super(false);
		}

		protected Expression doMethod(Environment env, Expression g, Expression name, Expression size)
				throws CalriraException {
			// Both arguments are checked before anything changes, so a bad call leaves the font as
			// it was.
			if (!(name instanceof StringExpression))
				throw new InvalidArgumentException("graphics.font[name, size]: the name must be a string, not "
					+ env.format(name), this);
			Unit s;
			try {
				s = CoreFunctions.toUnit(size);
			} catch (EvaluationException ee) {
				throw new InvalidArgumentException("graphics.font[name, size]: the size must be a number or a length, not "
					+ env.format(size), this);
			}
			GraphicsExpression ge = (GraphicsExpression) g;
			// Kept on the object as the current font, and also added as an element so the change
			// takes effect at this point in the drawing order. Style 0 is Font.PLAIN.
			ge.fontName = ((StringExpression) name).getString();
			ge.fontSize = s;
			ge.add(new SetFontObject(ge.fontName, 0, s));
			return NullValue.INSTANCE;
		}
	}

	/** show[]: shows the drawing in a window and returns its PaintController. */
	private static class ShowMethod extends ZeroArgMethod {
		ShowMethod() {
			super(false);
		}

		protected Expression doMethod(Environment env, Object g) throws CalriraException {
			return env.getGraphicsViewFactory().createView((GraphicsExpression) g, env);
		}
	}

	/**
	 * write[filename, width, height]: writes the drawing, fitted, to a file whose extension picks
	 * the writer: png, jpg, gif or bmp an image of width by height pixels, svg or html markup of
	 * that size (a length, or pixels).  One of the sizes may be undef: the drawing's shape gives it.
	 */
	private static class WriteMethod extends ThreeArgMethod {
		private static final String USAGE = "graphics.write[filename, width, height]: ";

		WriteMethod() {
			super(false);
		}

		protected Expression doMethod(Environment env, Expression g, Expression name, Expression width, Expression height)
				throws CalriraException {
			if (!(name instanceof StringExpression))
				throw new InvalidArgumentException(USAGE + "the file name must be a string, not " + env.format(name), this);
			File file = GraphicsUtils.normalizeFile(new File(((StringExpression) name).getString()));
			// normalizeFile makes the path absolute, so a bare file name gets the working
			// directory as its parent.
			if (file.getParentFile() == null || !file.getParentFile().isDirectory() || file.isDirectory())
				throw new InvalidArgumentException(USAGE + "cannot write " + file + ": no such directory, or it is one.", this);
			String format = EnvironmentUtils.calcFormatFromFilename(file, env);
			boolean markup = format.equals("svg") || format.equals("html") || format.equals("htm");
			// Image formats are accepted only when ImageIO has a writer for them; svg, html and
			// htm skip this test.
			if (!markup && !ImageIO.getImageWritersByFormatName(format).hasNext())
				throw new InvalidArgumentException(USAGE + "cannot write files of type \"" + format
					+ "\"; the name must end in .png, .jpg, .gif, .bmp, .svg or .html.", this);
			GraphicsExpression ge = (GraphicsExpression) g;
			// Throws before the sizes are checked when nothing is drawn, since a missing size is
			// worked out from this box.
			BoundingBox box = ge.getCurrentBox();
			ImageFileArguments args = null;
			try {
				args = new ImageFileArguments(file, null, width, height, null, false, box, env);
				// A size of zero or less is refused, and so is an image size that comes to less
				// than one pixel.
				if (NumericMath.compare(args.width.getScale(), NumericUtils.ZERO) <= 0
						|| NumericMath.compare(args.height.getScale(), NumericUtils.ZERO) <= 0
						|| (!markup && (UnitMath.toInt(args.width) < 1 || UnitMath.toInt(args.height) < 1)))
					args = null;
			} catch (CalriraException e) {
				// Errors while working out the sizes end in the same usage message as a bad size.
				args = null;
			}
			if (args == null)
				throw new InvalidArgumentException(USAGE + "the width and height must be positive " + (markup ? "numbers or lengths"
					: "whole numbers of pixels") + ", or one of them undef; not " + env.format(width) + " and " + env.format(height), this);
			// svg goes to SvgRenderer, html and htm to HtmlRenderer, and every other format to the
			// image writer.
			GraphicsView device = format.equals("svg") ? new SvgRenderer(env, args)
				: markup ? new HtmlRenderer(env, args) : new ImageRendererGraphicsView(env, args);
			ScalingTranslatingGraphicsView view = new ScalingTranslatingGraphicsView(env);
			view.setDelegate(device);
			view.setDrawable(ge);
			return NullValue.INSTANCE;
		}
	}

	/** print[]: prints the drawing on a page, plain numbers fitted to it, lengths at their size (see PrinterGraphicsView). */
	private static class PrintMethod extends ZeroArgMethod {
		PrintMethod() {
			super(false);
		}

		protected Expression doMethod(Environment env, Object g) throws CalriraException {
			ScalingTranslatingGraphicsView view = new ScalingTranslatingGraphicsView(env);
			view.setDelegate(new PrinterGraphicsView(env));
			view.setDrawable((GraphicsExpression) g);
			return NullValue.INSTANCE;
		}
	}
}
