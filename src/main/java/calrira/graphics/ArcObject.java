package calrira.graphics;

import calrira.expr.BaseExpression;
import calrira.expr.EnumeratingExpression;
import calrira.expr.Environment;
import calrira.expr.CalriraException;
import calrira.expr.GraphicsObject;

/**
 * A polygon (closed) or polyline (open) through a list of points, made with
 * new polygon[points], new filledPolygon[points] or new polyline[points].
 */
public class ArcObject extends BaseExpression implements GraphicsObject, Drawable {
	private final CalriraPointList points;
	private final boolean closed;
	private final boolean filled;

	public ArcObject(boolean closed, boolean filled) {
		// Starts with an empty point list.
		this(new CalriraPointList(), closed, filled);
	}

	public ArcObject(ArcObject other, Environment env, boolean closed, boolean filled) {
		// The point list of other is shared, not copied; closed and filled come from the
		// arguments, and env is not used.
		this(other.points, closed, filled);
	}

	/** Points from a list of [x, y] lists. */
	public ArcObject(EnumeratingExpression pointList, Environment env, boolean closed, boolean filled)
			throws CalriraException {
		this(new CalriraPointList(pointList, env), closed, filled);
	}

	private ArcObject(CalriraPointList points, boolean closed, boolean filled) {
		this.points = points;
		this.closed = closed;
		this.filled = filled;
	}

	public CalriraPointList getPoints() {
		return points;
	}

	public void draw(GraphicsView g) {
		g.drawPoly(points, closed, filled);
	}

	public BoundingBox getBoundingBox() {
		// The extent is exactly that of the points, with no allowance for line width.
		return points.getBounds();
	}

	public Drawable getDrawable() {
		return this;
	}

	public String getTypeName() {
		// Filled is tested first, so a filled shape is named filledPolygon whether or not it is
		// closed.
		return filled ? "filledPolygon" : closed ? "polygon" : "polyline";
	}
}
