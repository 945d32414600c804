/*
 * Holds a segment's kind name and points as given and answers the PathSegment queries from them;
 * it carries no extra data.
 */
package calrira.graphics;

/**
 * A path segment given by its kind name and its points.
 */
public class NamedPathSegment implements PathSegment {
	private final String type;
	private final GraphicsPoint[] points;

	public NamedPathSegment(String type, GraphicsPoint[] points) {
		this.type = type;
		// A null array becomes empty, so getPointCount gives 0.
		this.points = (points == null) ? new GraphicsPoint[0] : points;
	}

	public String getType() {
		return type;
	}

	public GraphicsPoint getPoint(int i) {
		return points[i];
	}

	public int getPointCount() {
		return points.length;
	}

	public Object getExtraData() {
		return null;
	}

	public boolean isCurved() {
		return type == "quadratic" || type == "cubic" || type == "ellipse";
	}
}
