/*
 * A path that can be drawn or used as a clip keeps an ordered list of segments, which script
 * methods append one at a time: moveTo and lineTo add one point, quadraticTo and cubicTo add
 * control points and an end point, ellipse adds a whole ellipse, and close ends the current
 * subpath. Each method turns its arguments into points first and reports a bad coordinate under
 * its own name. Drawing passes the whole path and its filled flag to the view, and
 * scaleAndTranslate builds a new path from mapped points without changing this one's list.
 */
package calrira.graphics;

import calrira.expr.BaseExpression;
import calrira.expr.CalriraException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.GraphicsObject;
import calrira.expr.NullValue;
import calrira.function.CoreFunctions;
import calrira.function.FourArgMethod;
import calrira.function.FunctionSource;
import calrira.function.SixArgMethod;
import calrira.function.TwoArgMethod;
import calrira.function.ZeroArgMethod;
import calrira.object.CalriraObject;
import calrira.units.Unit;
import calrira.units.UnitMath;

import java.util.ArrayList;

/**
 * A path of segments (new GeneralPath or new filledGeneralPath), built with
 * its methods moveTo, lineTo, quadraticTo, cubicTo, ellipse and close.
 */
public class GeneralPath2 extends BaseExpression implements GraphicsObject, Drawable, CalriraObject, ClipObject {
	/**
	 * Built on the first call to getFunctionSource and then shared by every path, filled or not.
	 */
	private static FunctionSource methods;

	private final ArrayList<PathSegment> segments = new ArrayList<PathSegment>();
	private final boolean filled;

	public GeneralPath2(boolean filled) {
		this.filled = filled;
	}

	public int getSegmentCount() {
		return segments.size();
	}

	public PathSegment getSegment(int i) {
		return segments.get(i);
	}

	public void addSegment(PathSegment s) {
		segments.add(s);
	}

	/** The path with every x scaled by sx then moved by tx, and every y by sy and ty. */
	public GeneralPath2 scaleAndTranslate(Unit sx, Unit sy, Unit tx, Unit ty) {
		// The copy keeps the filled flag, so a filled path stays filled after mapping.
		GeneralPath2 result = new GeneralPath2(filled);
		for (PathSegment s : segments) {
			GraphicsPoint[] pts = new GraphicsPoint[s.getPointCount()];
			for (int i = 0; i < pts.length; i++) {
				GraphicsPoint p = s.getPoint(i);
				// Each coordinate becomes value times scale plus offset; for example, x = 2 with
				// sx = 3 and tx = 1 gives 7.
				pts[i] = new GraphicsPoint(UnitMath.add(UnitMath.multiply(p.getX(), sx), tx),
					UnitMath.add(UnitMath.multiply(p.getY(), sy), ty));
			}
			// A close segment is reused as it is; every other segment is rebuilt from its type,
			// its mapped points and its extra data.
			result.addSegment(s.getType() == "close" ? s : PathSegmentFactory.createSegment(s.getType(), pts, s.getExtraData()));
		}
		return result;
	}

	public void draw(GraphicsView g) {
		g.drawGeneralPath(this, filled);
	}

	/** The box around the points of all segments. */
	public BoundingBox getBoundingBox() {
		// Stays null when no segment has points, so an empty path returns a null box.
		BoundingBox box = null;
		for (PathSegment s : segments)
			for (int i = 0; i < s.getPointCount(); i++) {
				GraphicsPoint p = s.getPoint(i);
				// The first point seeds a box of zero size, and each later point grows it through
				// the box that includePoint returns.
				box = (box == null) ? new BoundingBox(p.getX(), p.getY(), p.getX(), p.getY()) : box.includePoint(p);
			}
		return box;
	}

	public Drawable getDrawable() {
		return this;
	}

	public String getTypeName() {
		return filled ? "filledGeneralPath" : "GeneralPath";
	}

	public FunctionSource getFunctionSource(Environment env) {
		// Filled only once, so later paths get the same method table.
		if (methods == null) {
			methods = new FunctionSource("GeneralPath");
			methods.addFunction("moveTo", new PointsMethod("moveTo"));
			methods.addFunction("lineTo", new PointsMethod("lineTo"));
			methods.addFunction("quadraticTo", new QuadraticMethod());
			methods.addFunction("cubicTo", new CubicMethod());
			methods.addFunction("ellipse", new EllipseMethod());
			methods.addFunction("close", new CloseMethod());
		}
		return methods;
	}

	/** The point [x, y] of two arguments; both must be numbers or lengths. */
	static GraphicsPoint point(String method, Expression x, Expression y, Expression where) throws EvaluationException {
		try {
			// Any failure to convert a coordinate is replaced by one message that names the method
			// and points at the calling method.
			return new GraphicsPoint(CoreFunctions.toUnit(x), CoreFunctions.toUnit(y));
		} catch (EvaluationException ee) {
			throw new EvaluationException("GeneralPath." + method + ": coordinates must be numbers or lengths.", where);
		}
	}

	/** moveTo[x, y] and lineTo[x, y]. */
	private static class PointsMethod extends TwoArgMethod {
		private final String name;

		PointsMethod(String name) {
			super(false);
			this.name = name;
		}

		protected Expression doMethod(Environment env, Expression path, Expression x, Expression y) throws CalriraException {
			// The name decides the segment: moveTo starts a subpath, and any other name adds a
			// line; only these two names are registered.
			GraphicsPoint p = point(name, x, y, this);
			((GeneralPath2) path).addSegment(name.equals("moveTo") ? PathSegmentFactory.moveTo(p) : PathSegmentFactory.lineTo(p));
			return NullValue.INSTANCE;
		}
	}

	/** quadraticTo[controlX, controlY, x, y]. */
	private static class QuadraticMethod extends FourArgMethod {
		QuadraticMethod() {
			super(false);
		}

		protected Expression doMethod(Environment env, Expression path, Expression cx, Expression cy,
									  Expression x, Expression y) throws CalriraException {
			((GeneralPath2) path).addSegment(PathSegmentFactory.quadraticTo(point("quadraticTo", cx, cy, this),
				point("quadraticTo", x, y, this)));
			return NullValue.INSTANCE;
		}
	}

	/** cubicTo[control1X, control1Y, control2X, control2Y, x, y]. */
	private static class CubicMethod extends SixArgMethod {
		CubicMethod() {
			super(false);
		}

		protected Expression doMethod(Environment env, Expression path, Expression c1x, Expression c1y,
									  Expression c2x, Expression c2y, Expression x, Expression y) throws CalriraException {
			((GeneralPath2) path).addSegment(PathSegmentFactory.cubicTo(point("cubicTo", c1x, c1y, this),
				point("cubicTo", c2x, c2y, this), point("cubicTo", x, y, this)));
			return NullValue.INSTANCE;
		}
	}

	/** ellipse[x, y, width, height]: an ellipse in the box with corner (x, y) and that size. */
	private static class EllipseMethod extends FourArgMethod {
		EllipseMethod() {
			super(false);
		}

		protected Expression doMethod(Environment env, Expression path, Expression x, Expression y,
									  Expression w, Expression h) throws CalriraException {
			GraphicsPoint corner = point("ellipse", x, y, this);
			// Width and height go through the same number-or-length check as the corner because
			// they are read as a point.
			GraphicsPoint size = point("ellipse", w, h, this);
			((GeneralPath2) path).addSegment(PathSegmentFactory.ellipseFromCorners(corner.getX(), corner.getY(),
				size.getX(), size.getY()));
			return NullValue.INSTANCE;
		}
	}

	/** close[]: a line back to the start of the current subpath. */
	private static class CloseMethod extends ZeroArgMethod {
		CloseMethod() {
			super(false);
		}

		/**
		 * The path comes as an Object here and is cast, unlike the other methods, which get an
		 * Expression.
		 */
		protected Expression doMethod(Environment env, Object path) throws CalriraException {
			((GeneralPath2) path).addSegment(PathSegmentFactory.getClosePath());
			return NullValue.INSTANCE;
		}
	}
}
