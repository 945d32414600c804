package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.numeric.NumericException;
import calrira.numeric.NumericRangeException;
import calrira.expr.Environment;
import calrira.expr.CalriraException;
import calrira.units.UnitMath;
import calrira.units.Unit;

/**
 * Factory for creation of PathSegment objects.
 */
public class PathSegmentFactory {
	/**
	 * A single shared instance with no points, returned by getClosePath.
	 */
	private static final NamedPathSegment closePath = new NamedPathSegment("close", null);

	/** Create an appropriate PathSegment object with the specified string type name, points,
	  * and extra argument.  Currently the extra argument is only used by
	  * ellipticalArc commands. */
	public static PathSegment createSegment(String typeName, GraphicsPoint[] points, Object extra) {
		// A null extra always gives a NamedPathSegment with typeName unchecked; a non-null extra
		// is accepted only for "ellipticalArc".
		if (extra == null) {
			// This deals with most cases
			return new NamedPathSegment(typeName, points);
		}

		if (typeName.equals("ellipticalArc")) {
			return new EllipticalArcPathSegment(points, extra);
		}

		// Perhaps we should have a registry for these sometime
		System.err.println("PathSegmentFactory.create: Unhandled type " + typeName);
		// Callers get null for any other type with a non-null extra.
		return null;
	}


	/** Create a new line segment with the specified endpoint */
	public static PathSegment lineTo(GraphicsPoint endpoint) {
		return new NamedPathSegment("line", new GraphicsPoint[] { endpoint });
	}


	/** Create a new moveto segment with the specified point */
	public static PathSegment moveTo(GraphicsPoint target) {
		return new NamedPathSegment("moveTo", new GraphicsPoint[] { target });
	}

	/** Create a new quadratic bezier path segment, with the specified control point and
	  * endpoint */
	public static PathSegment quadraticTo(GraphicsPoint control, GraphicsPoint end) {
		return new NamedPathSegment("quadratic", new GraphicsPoint[] { control, end });
	}

	/** Create a new cubic bezier path segment, with the specified control points and
	  * endpoint */
	public static PathSegment cubicTo(GraphicsPoint control1, GraphicsPoint control2, GraphicsPoint end) {
		return new NamedPathSegment("cubic", new GraphicsPoint[] { control1, control2, end });
	}

	private static PathSegment ellipse(GraphicsPoint upperLeft, GraphicsPoint lowerRight) {
		return new NamedPathSegment("ellipse", new GraphicsPoint[] { upperLeft, lowerRight });
	}

	/** Create a new ellipse by calculating its dimensions from the bounding box that
	  * surrounds it */
	public static PathSegment ellipseBounds(Unit minX, Unit minY, Unit maxX, Unit maxY) 
			throws ConformanceException, NumericException, NumericRangeException {
		Unit t;

		// Endpoints are swapped so the ellipse always receives its upper-left and lower-right
		// corners in order.
		if (UnitMath.compareTo(minX, maxX) > 0) {
			t = minX;
			minX = maxX;
			maxX = t;
		}

		if (UnitMath.compareTo(minY, maxY) > 0) {
			t = minY;
			minY = maxY;
			maxY = t;
		}

		return ellipse(new GraphicsPoint(minX, minY), new GraphicsPoint(maxX, maxY));
	}

	/** Create a new ellipse by calculating its dimensions from a corner
	  * and dimensions */
	public static PathSegment ellipseFromCorners(Unit x, Unit y, Unit width, Unit height) 
			throws ConformanceException, NumericException, NumericRangeException {
		// Negative width or height is allowed; ellipseBounds reorders the corners.
		return ellipseBounds(x, y, UnitMath.add(x, width), UnitMath.add(y, height));
	}

	/** Create a new ellipse by calculating its dimensions from the center and dimensions */
	public static PathSegment ellipseFromCenter(Unit x, Unit y, Unit width, Unit height) 
			throws ConformanceException, NumericException, NumericRangeException {
		// Width 10 centred at x=5 gives bounds 0 to 10.
		Unit halfWidth  = UnitMath.halve(width);
		Unit halfHeight = UnitMath.halve(height);
		return ellipseBounds(UnitMath.subtract(x,halfWidth), UnitMath.subtract(y,halfHeight), 
							 UnitMath.add(x,halfWidth), UnitMath.add(y,halfHeight));
	}

	/** Create a new elliptical arc from the current position, turning by the specified angle
	  * about the center (centerX, centerY), with the specified radii. */
	public static PathSegment createEllipticalArc(GraphicsPoint currentPoint, Unit centerX, Unit centerY, Unit rx, Unit ry,
								  Unit angle, Environment env) throws CalriraException {
		return EllipticalArcPathSegment.create(currentPoint, centerX, centerY, rx, ry, angle, env);
	}

	/** Create a new circular arc from the current position, turning by the specified angle
	  * about the center (centerX, centerY).  The radius is the distance between the two points. */
	public static PathSegment createCircularArc(GraphicsPoint currentPoint, Unit centerX, Unit centerY, Unit angle,
								  Environment env)
		throws ConformanceException, NumericException, NumericRangeException, CalriraException {

		Unit x1 = currentPoint.getX();
		Unit y1 = currentPoint.getY();

		Unit dx = UnitMath.subtract(centerX, x1);
		Unit dy = UnitMath.subtract(centerY, y1);

		// The radius is the distance from the current point to the center, used for both radii, so
		// the arc is circular.
		Unit r = UnitMath.sqrt(UnitMath.add(UnitMath.square(dx), UnitMath.square(dy)));

		return createEllipticalArc(currentPoint, centerX, centerY, r, r, angle, env);
	}

	/** Return a PathSegment which just closes the path segment. */
	public static PathSegment getClosePath() {
		return closePath;
	}
}
