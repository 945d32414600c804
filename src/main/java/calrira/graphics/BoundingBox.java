package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.expr.Environment;
import calrira.numeric.NumericException;
import calrira.numeric.OverlapException;
import calrira.units.DimensionManager;
import calrira.units.UnitMath;
import calrira.units.DimensionlessUnit;
import calrira.units.Unit;

/**
 *   A class to represent an axis-aligned bounding box.
 */
public class BoundingBox {
    /**
     * Invariant: left <= right and top <= bottom, so width and height are never negative; y grows
     * downward, so top holds the smaller y.
     */
    private Unit left;
    private Unit right;
    private Unit top;
    private Unit bottom;
    private Unit width;
    private Unit height;

    /**
     * Corners may come in either order; (3, 7, 1, 2) gives left 1, right 3, top 2, bottom 7, width
     * 2, height 5.
     */
    public BoundingBox(Unit _x1, Unit _y1, Unit _x2, Unit _y2)
            throws
            ConformanceException, NumericException, OverlapException {
        // Calculate bounds
        if (UnitMath.compareTo(_x1, _x2) > 0) {
            // x1 > x2
            right = _x1;
            left = _x2;
        } else {
            // x1 <= x2
            right = _x2;
            left = _x1;
        }

        if (UnitMath.compareTo(_y1, _y2) > 0) {
            // y1 > y2
            bottom = _y1;
            top = _y2;
        } else {
            // y1 <= y2
            bottom = _y2;
            top = _y1;
        }

        // Width and height are stored, not computed on demand, so every path that changes an edge
        // must go through a constructor.
        width = UnitMath.subtract(right, left);
        height = UnitMath.subtract(bottom, top);
    }

    /**
     *  Calculate a new BoundingBox that includes the coordinates given by (_x1, _y1) and (_x2, _y2),
     *   with an optional closeEnough unit that is used to expand the bounds outward
     *   unless closeEnoughFixedValue is set.
     */
    public BoundingBox(Unit _x1, Unit _y1, Unit _x2, Unit _y2, Unit closeEnough,
                       boolean closeEnoughFixedValue)
            throws
            ConformanceException, NumericException, OverlapException {
        // Calculate bounds
        if (UnitMath.compareTo(_x1, _x2) > 0) {
            // x1 > x2
            right = _x1;
            left = _x2;
        } else {
            // x1 <= x2
            right = _x2;
            left = _x1;
        }

        // Padding applies only when the tolerance conforms with the coordinates and
        // closeEnoughFixedValue is false; otherwise the box is exact.
        Unit tEpsilon = closeEnough;
        if (tEpsilon != null && !closeEnoughFixedValue) {
            if (UnitMath.isConformal(right, tEpsilon)) {
                // abs keeps a negative tolerance from shrinking the box: with left 0, right 10 and
                // closeEnough -2 the bounds become -2 and 12.
                tEpsilon = UnitMath.absolute(tEpsilon);
                left = UnitMath.subtract(left, tEpsilon);
                right = UnitMath.add(right, tEpsilon);
            }
        }

        if (UnitMath.compareTo(_y1, _y2) > 0) {
            // y1 > y2
            bottom = _y1;
            top = _y2;
        } else {
            // y1 <= y2
            bottom = _y2;
            top = _y1;
        }

        tEpsilon = closeEnough;
        if (tEpsilon != null && !closeEnoughFixedValue) {
            // Conformance is tested separately for y, so a tolerance in x units leaves y unpadded
            // when y uses different units.
            if (UnitMath.isConformal(top, tEpsilon)) {
                tEpsilon = UnitMath.absolute(tEpsilon);
                top = UnitMath.subtract(top, tEpsilon);
                bottom = UnitMath.add(bottom, tEpsilon);
            }
        }

        width = UnitMath.subtract(right, left);
        height = UnitMath.subtract(bottom, top);
    }

    /**
     * Integer corners become dimensionless units, so a box built here only conforms with other
     * dimensionless boxes.
     */
    public BoundingBox(int _x1, int _y1, int _x2, int _y2)
            throws
            ConformanceException, NumericException, OverlapException {
        // Create units objects and calculate bounds
        this(DimensionlessUnit.fromInt(_x1), DimensionlessUnit.fromInt(_y1),
                DimensionlessUnit.fromInt(_x2), DimensionlessUnit.fromInt(_y2));
    }

    /**
     * @return is the x coordinate of the left side of the bounding box.
     */
    public Unit getLeft() {
        return left;
    }

    /**
     * @return is the x coordinate of the right side of the bounding box.
     */
    public Unit getRight() {
        return right;
    }

    /**
     * @return is the y coordinate of the upper side of the bounding box.
     */
    public Unit getTop() {
        return top;
    }

    /**
     * @return is the y coordinate of the bottom side of the bounding box.
     */
    public Unit getBottom() {
        return bottom;
    }

    /**
     * @return is the width of this bounding box.
     */
    public Unit getWidth() {
        return width;
    }

    /**
     * @return is the height of this bounding box.
     */
    public Unit getHeight() {
        return height;
    }


    /**
     * @return is the x coordinate of the center of this bounding box
     */
    public Unit getCenterX() {
        try {
            // Returns null, not an exception, if averaging fails; callers must allow for a null
            // center.
            return UnitMath.average(left, right);
        } catch (ConformanceException ce) {
            //  Shouldn't happen, since the constructor requires conforming units
            System.err.println("BoundingBox.getCenterX:  Unexpected conformance exception:\n   " + ce);
        } catch (NumericException ne) {
            System.err.println("BoundingBox.getCenterX:  Unexpected numeric exception:\n   " + ne);
        }
        return null;
    }


    /**
     * @return is the y coordinate of the center of this bounding box
     */
    public Unit getCenterY() {
        try {
            return UnitMath.average(top, bottom);
        } catch (ConformanceException ce) {
            //  Shouldn't happen, since the constructor requires conforming units
            System.err.println("BoundingBox.getCenterY:  Unexpected conformance exception:\n   " + ce);
        } catch (NumericException ne) {
            System.err.println("BoundingBox.getCenterY:  Unexpected numeric exception:\n   " + ne);
        }
        return null;
    }


    /**
     * @return A new bounding box that contains both given bounding boxes.
     */
    public static BoundingBox union(BoundingBox ba1,
                                    BoundingBox ba2)
            throws
            ConformanceException, NumericException, OverlapException {
        // A null argument acts as the empty box, so a union can be built up starting from null.
        if (ba1 == null)
            return ba2;
        if (ba2 == null)
            return ba1;

        // Goes through the corner constructor, so the result is normalized the same way as any
        // other box.
        return new BoundingBox(UnitMath.min(ba1.left, ba2.left),
                UnitMath.min(ba1.top, ba2.top),
                UnitMath.max(ba1.right, ba2.right),
                UnitMath.max(ba1.bottom, ba2.bottom));
    }


    /**
     *  Returns the bounding box of the intersection of the two given bounding boxes.
     *   If the bounding boxes don't overlap at all, returns null.
     */
    public static BoundingBox intersection(BoundingBox ba1,
                                           BoundingBox ba2)
            throws
            ConformanceException, NumericException, OverlapException {
        if (ba1 == null || ba2 == null)
            return null;

        Unit newLeft = UnitMath.max(ba1.left, ba2.left);
        Unit newTop = UnitMath.max(ba1.top, ba2.top);
        Unit newRight = UnitMath.min(ba1.right, ba2.right);
        Unit newBottom = UnitMath.min(ba1.bottom, ba2.bottom);

        // Boxes that only touch on an edge give equal edges here and return a zero-width or
        // zero-height box, not null.
        if (UnitMath.compareTo(newLeft, newRight) > 0 ||
                UnitMath.compareTo(newTop, newBottom) > 0) {
            // The new bounding box is not valid.  Therefore, there
            //  is no intersection between the two boxes.
            return null;
        }

        return new BoundingBox(newLeft, newTop, newRight, newBottom);
    }


    /**
     *  Returns a new bounding box that is expanded as necessary to contain the given
     *  point.
     */
    public BoundingBox includeCoordinates(Unit x, Unit y)
            throws
            ConformanceException, NumericException, OverlapException {
        // Returns this unchanged when the point is already inside, so callers may get back the
        // same instance.
        if (contains(x, y))
            return this;

        return new BoundingBox(UnitMath.min(left, x),
                UnitMath.min(top, y),
                UnitMath.max(right, x),
                UnitMath.max(bottom, y));
    }


    /**
     *  Returns a new bounding box that is expanded as necessary to contain the given
     *  point.
     */
    public BoundingBox includePoint(GraphicsPoint p)
            throws
            ConformanceException, NumericException, OverlapException {
        // p must not be null; its coordinates must conform with the box units or compare throws.
        Unit x = p.getX();
        Unit y = p.getY();

        if (contains(x, y))
            return this;

        return new BoundingBox(UnitMath.min(left, x),
                UnitMath.min(top, y),
                UnitMath.max(right, x),
                UnitMath.max(bottom, y));
    }


    /**
     *  Returns true if this bounding box contains the given point, false otherwise.
     */
    public boolean contains(Unit x, Unit y)
            throws
            ConformanceException, NumericException, OverlapException {
        // Both edges count as inside, so points on the border are contained.
        return UnitMath.compareTo(x, left) >= 0 && UnitMath.compareTo(x, right) <= 0 &&
                UnitMath.compareTo(y, top) >= 0 && UnitMath.compareTo(y, bottom) <= 0;
    }


    /**
     * returns the bounding box that results from scaling (x, y) by the passed in units.
     */
    public BoundingBox scale(Unit sx, Unit sy)
            throws
            ConformanceException, NumericException, OverlapException {
        // The constructor reorders the edges, so a negative scale factor mirrors the box and it
        // stays normalized.
        return new BoundingBox(UnitMath.multiply(left, sx),
                UnitMath.multiply(top, sy),
                UnitMath.multiply(right, sx),
                UnitMath.multiply(bottom, sy));
    }


    /**
     * returns the bounding box that results from translating (x, y) by the passed in units.
     */
    public BoundingBox translate(Unit tx, Unit ty)
            throws
            ConformanceException, NumericException, OverlapException {
        return new BoundingBox(UnitMath.add(left, tx),
                UnitMath.add(top, ty),
                UnitMath.add(right, tx),
                UnitMath.add(bottom, ty));
    }


    /**
     * Returns the bounding box that results from multiplying the coordinates by (width, height)
     *  and then translating them by (anchorX, anchorY).  null is OK for any arguments and means to not affect.
     */
    public BoundingBox resize(Unit width, Unit height, Unit anchorX, Unit anchorY)
            throws
            NumericException, ConformanceException, OverlapException {
        // Locals shadow the fields, so the box itself is never changed; each step works on the
        // values from the step before.
        Unit left = this.left;
        Unit top = this.top;
        Unit right = this.right;
        Unit bottom = this.bottom;

        if (width != null) {
            left = UnitMath.multiply(left, width);
            right = UnitMath.multiply(right, width);
        }

        if (height != null) {
            top = UnitMath.multiply(top, height);
            bottom = UnitMath.multiply(bottom, height);
        }

        // Translation runs after scaling, so the anchor is not scaled: left 2, width factor 3,
        // anchorX 1 gives 7.
        if (anchorX != null) {
            left = UnitMath.add(left, anchorX);
            right = UnitMath.add(right, anchorX);
        }

        if (anchorY != null) {
            top = UnitMath.add(top, anchorY);
            bottom = UnitMath.add(bottom, anchorY);
        }

        return new BoundingBox(left, top, right, bottom);
    }


    /**
     * Returns the bounding box that results from applying the transformation specified in "matrix" to
     *  this rectangle.
     */
    public BoundingBox transform(UnitMatrix matrix)
            throws
            NumericException, ConformanceException, OverlapException {
        if (matrix == null || matrix.isIdentity())
            return this;

        GraphicsPoint tl, br;

        // Both corners are mapped first and the constructor reorders them, so flips still give a
        // normalized box.
        tl = matrix.transformPoint(left, top);
        br = matrix.transformPoint(right, bottom);

        BoundingBox result = new BoundingBox(tl.getX(), tl.getY(), br.getX(), br.getY());

        // Without rotation only two opposite corners are mapped; with rotation the other two
        // corners are added so the result covers the whole turned rectangle.
        if (matrix.hasRotation()) {
            // We have rotation, scaling, and/or shearing.  We have transformed the top left and
            // bottom right, so we've got to check the top right and bottom left in case those
            // corners extend outside of our bounding box.

            result = result.includePoint(matrix.transformPoint(right, top));
            result = result.includePoint(matrix.transformPoint(left, bottom));
        }

        return result;
    }

    /**
     * Returns a string representing the bounding box coordinates, formatted with
     *  the dimension manager of the given environment.
     */
    public String format(Environment env) {
        DimensionManager udm = env.getDimensionManager();
        // The "left:" label has no space after it, unlike the other labels.
        return ("left:" + UnitMath.format(left, udm) +
                " top: " + UnitMath.format(top, udm) +
                " right: " + UnitMath.format(right, udm) +
                " bottom: " + UnitMath.format(bottom, udm));
    }

}
