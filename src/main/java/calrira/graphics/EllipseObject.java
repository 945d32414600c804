package calrira.graphics;

import calrira.units.Unit;

/**
 * An ellipse, filled or outlined, inside the rectangle given by a corner and a size.
 */
public class EllipseObject extends ShapeExpression {
	public EllipseObject(Unit x, Unit y, Unit width, Unit height, boolean filled, Unit outline) {
		super(x, y, width, height, filled, outline);
	}

	public void draw(GraphicsView g) {
		// The ellipse fills the primary box, so the position given is the box's top left, not the
		// centre.
		g.drawEllipse(primaryBox.getLeft(), primaryBox.getTop(),
			primaryBox.getWidth(), primaryBox.getHeight(), isFilled());
	}

	public String getTypeName() {
		return "Ellipse";
	}
}
