/*
 * A drawable command that sets the graphics view's stroke to a stored Unit when drawn. It has no
 * extent, so getBoundingBox returns null and adding it to an animation leaves the bounds
 * unchanged. The stroke is exposed as the single child, wrapped in a BasicUnitExpression, and two
 * such commands match when UnitMath compares their strokes as equal.
 */
package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.GraphicsObject;
import calrira.expr.InvalidChildException;
import calrira.expr.BasicUnitExpression;
import calrira.matching.MatchingContext;
import calrira.numeric.NumericException;
import calrira.numeric.OverlapException;
import calrira.units.UnitMath;
import calrira.units.Unit;

/**
 *  This encodes a call to the "setStroke" method of the graphics view.
 */
public class StrokeChangeExpression implements Drawable, GraphicsObject {
    /**
     * Passed straight to GraphicsView.setStroke on each draw.
     */
    private Unit stroke;

    public static final String STROKE_NAME = "StrokeChangeExpression";

    public StrokeChangeExpression(Unit stroke) {
        this.stroke = stroke;
    }

    /**
     * Null means no extent, which BoundingBox.union treats as contributing nothing.
     */
    public BoundingBox getBoundingBox() {
        return null;
    }

    public Drawable getDrawable() {
        return this;
    }

    /**
     * Matches getChild, which answers only index 0.
     */
    public int getChildCount() {
        return 1;
    }

    public void draw(GraphicsView g) {
        g.setStroke(stroke);
    }

    /**
     * A new BasicUnitExpression is built on each call.
     */
    public Expression getChild(int index) throws InvalidChildException {
        switch (index) {
            case 0:
                return BasicUnitExpression.construct(stroke);
            default:
                throw new InvalidChildException(
                        "Invalid child for stroke", this);
        }
    }

    public boolean isConstant() {
        return true;
    }

    /**
     * Stroke values that cannot be compared, because of conformance, numeric or overlap errors,
     * count as not equal rather than propagating.
     */
    public boolean structureEquals(Expression e, MatchingContext c, Environment env,
                                boolean allowIntegerTypeConversion) {
        if (e == this)
            return true;

        try {
            if (!(e instanceof StrokeChangeExpression)) return false;

            if (UnitMath.compareTo(stroke, ((StrokeChangeExpression) e).stroke) != 0) {
                return false;
            }

            return true;

        } catch (ConformanceException | NumericException | OverlapException ce) {
            return false;
        }
    }

    /**
     * Already a value, so evaluation returns the same object.
     */
    public Expression evaluate(Environment env) {
        return this;
    }

    public String getTypeName() {
        return STROKE_NAME;
    }

}
