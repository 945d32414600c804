package calrira.graphics;

import calrira.expr.GraphicsObject;
import calrira.units.Unit;

/**
 * A shape that drawing can be clipped to.
 */
public interface ClipObject extends GraphicsObject {
	/** The shape with x scaled by sx then moved by tx, and y by sy and ty. */
	public ClipObject scaleAndTranslate(Unit sx, Unit sy, Unit tx, Unit ty);
}
