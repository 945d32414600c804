package calrira.graphics;

import calrira.units.Unit;
import calrira.units.UnitMath;

/**
 * A rectangle, filled or outlined, given by a corner and a size.
 */
public class RectangleObject extends ShapeExpression implements ClipObject {
	/**
	 * @param outline how far an outline reaches beyond the edges (null for not at all)
	 */
	public RectangleObject(Unit x, Unit y, Unit width, Unit height, boolean filled, Unit outline) {
		super(x, y, width, height, filled, outline);
	}

	/**
	 * Used for clip copies: no outline, and the box already scaled and moved.
	 */
	private RectangleObject(BoundingBox box, boolean filled) {
		super(box, filled, null);
	}

	public void draw(GraphicsView g) {
		g.drawRectangle(primaryBox.getLeft(), primaryBox.getTop(),
			primaryBox.getWidth(), primaryBox.getHeight(), isFilled());
	}

	public ClipObject scaleAndTranslate(Unit sx, Unit sy, Unit tx, Unit ty) {
		// Scales first, then translates, so the offset itself is not scaled.
		return new RectangleObject(primaryBox.scale(sx, sy).translate(tx, ty), isFilled());
	}

	public String getTypeName() {
		return "Rectangle";
	}
}
