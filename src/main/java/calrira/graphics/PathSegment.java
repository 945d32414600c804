package calrira.graphics;

/**
 * One segment of a GeneralPath2: its kind ("moveTo", "line", "quadratic",
 * "cubic", "ellipse", "ellipticalArc" or "close"), its points and any
 * further data its kind needs.
 */
public interface PathSegment {
	public String getType();

	public GraphicsPoint getPoint(int i);

	/**
	 * getPoint(i) takes i from 0 to one less than this count.
	 */
	public int getPointCount();

	/** Data beyond the points (the angles of an arc), or null. */
	public Object getExtraData();
}
