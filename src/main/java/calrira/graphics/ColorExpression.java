package calrira.graphics;

import calrira.expr.BaseExpression;
import calrira.expr.GraphicsObject;

/**
 * A colour value (new color[r, g, b]); drawn, it makes the view draw what
 * follows in this colour.
 */
public class ColorExpression extends BaseExpression implements GraphicsObject, Drawable {
	private final Color2 color;

	private ColorExpression(Color2 color) {
		this.color = color;
	}

	public static ColorExpression fromColor(Color2 color) {
		return new ColorExpression(color);
	}

	public void draw(GraphicsView g) {
		g.setColor(color);
	}

	public BoundingBox getBoundingBox() {
		// A colour draws nothing itself, so it has no extent and returns null, as Drawable allows
		// for such values.
		return null;
	}

	public Drawable getDrawable() {
		return this;
	}

	public String getTypeName() {
		return "color";
	}
}
