package calrira.graphics;

import calrira.numeric.CalriraInteger;
import calrira.numeric.Numeric;
import calrira.numeric.NumericException;
import calrira.numeric.NumericMath;
import calrira.numeric.NumericRangeException;
import calrira.numeric.NumericUtils;
import calrira.errors.ConformanceException;
import calrira.expr.EnumeratingExpression;
import calrira.expr.Enumeration;
import calrira.expr.EnumerationState;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.ListExpression;
import calrira.units.DimensionList;
import calrira.units.DimensionMath;
import calrira.units.UnitMath;
import calrira.units.Unit;
import calrira.units.DimensionlessUnit;
import calrira.units.UnitFactory;

import java.util.Vector;

/**
 * This is a wrapper class around a vector of points (GraphicsPoints)
 * which contains convenience functions to add points, and compute
 * bounds.
 */
public class CalriraPointList {
	private Vector points;
	private BoundingBox bounds;
	private BoundingBox rotatedBounds;
	/**
	 * When true, bounds must be recomputed before use; getBounds checks this flag.
	 */
	private boolean boundsDirty;
	private boolean orientationFlag;   // True if this has a set orientation
	private Unit angle;                // Graphical angle.  May be null.
	
	// Number of points already included in the bounding box.
	private int processedCount;

	private ExtentInfo cachedExtents = null;
	private boolean extentsDirty = true;

	public CalriraPointList() {
		points = new Vector();
		angle = null;
		orientationFlag = false;
		bounds = null;
		rotatedBounds = null;
		boundsDirty = false;
		processedCount = 0;		
	}

	/** This creates a new CalriraPointList from all the values in the
	  * passed-in CalriraPointList.  It will share all the raw GraphicsPoint
	  * values. */
	public CalriraPointList(CalriraPointList a, boolean orientationFlag) {
		// Only the vector is copied, so both lists share the same GraphicsPoint objects.
		points = (Vector) a.points.clone();
		angle = null;
		this.orientationFlag = orientationFlag;
		bounds = null;
		rotatedBounds = null;
		boundsDirty = true;      // Build bounds later as necessary.
		processedCount = 0;
	}

	/** This constructor takes an enumerating expression (such as a List) as 
	  * an argument containing a a list of point lists, and creates 
	  * a GraphicsPoint for each point in the list. */
	public CalriraPointList(EnumeratingExpression expr, Environment env)
		throws EvaluationException, CalriraException {
		Enumeration ee = expr.getEnumeration(env);
		points = new Vector();

		Expression e;

		try {
			// Each element must itself be a list; anything else stops construction with an
			// EvaluationException.
			while ( (e = ee.getNext(env)) != null) {
				if (e instanceof ListExpression) {
					points.addElement(new GraphicsPoint((ListExpression) e)); 
				} else {
					throw new EvaluationException("CalriraPointList constructor requires a list of two-dimensional points.  Argument was " + e, e);
					
				} 
			}
		} finally {
			// Releases the enumeration even when a non-list element throws.
			ee.dispose();
		}

		angle = null;
		orientationFlag = false;
		bounds = null;
		rotatedBounds = null;
		boundsDirty = true;      // Build bounds later as necessary.
		processedCount = 0;
	}

	/** Add these actual physical coordinates to the list */
	public void addCoordinates(Unit x, Unit y) throws ConformanceException, NumericException, NumericRangeException {
		boundsDirty = true;
		extentsDirty = true;
		points.addElement(new GraphicsPoint(x, y));
	}

	/** Add this point to the list */
	public void addPoint(GraphicsPoint gp) throws ConformanceException, NumericException, NumericRangeException {
		boundsDirty = true;
		extentsDirty = true;
		points.addElement(gp);
	}

	public int getSize() {
		return points.size();
	}

	// We desperately need an iteration scheme for this class
	public GraphicsPoint pointAt(int i) {
		return (GraphicsPoint) points.elementAt(i);
	}

	/** Sets the angle "at which the points should be placed relative to
	  * horizontal" for purposes of calculating the bounding box. */
	public void setAngle(Unit angle, boolean orientationFlag) {
		// Clears only the bounds flag, because the angle does not affect the centroid or area.
		this.angle = angle;
		this.orientationFlag = orientationFlag;
		boundsDirty = true;
	}

	public synchronized BoundingBox getBounds() {
		if (boundsDirty)
			updateBounds();

		if (rotatedBounds != null)
			return rotatedBounds;
		else
			return bounds;
	}

	private synchronized void updateBounds() {

		if (!boundsDirty)
			return;

		int s = points.size();
		
		// With no points, boundsDirty stays true and getBounds returns whatever bounds held
		// before, null for a new list.
		if (s == 0)
			return;

		Unit left, right, top, bot;

		// On the first pass, point 0 seeds all four edges; later passes resume from the stored box
		// and processedCount.
		if (processedCount == 0) {
			GraphicsPoint gp = (GraphicsPoint) points.elementAt(0);
			left = right = gp.getX();
			top = bot = gp.getY();
			processedCount = 1;
		} else {
			left = bounds.getLeft();
			right = bounds.getRight();
			top = bounds.getTop();
			bot = bounds.getBottom();
		}

		try {
			GraphicsPoint gp;
			Unit cur;

			for (int i=processedCount; i<s; i++) {
				gp = (GraphicsPoint) points.elementAt(i);

				cur = gp.getX();
				// The else-if is enough because a value below left cannot also be above right.
				if (UnitMath.compareTo(cur, left) < 0)
					left = cur;
				else if (UnitMath.compareTo(cur, right) > 0)
					right = cur;

				cur = gp.getY();
				// Top is the smallest y, which matches screen coordinates where y grows downward.
				if (UnitMath.compareTo(cur, top) < 0)
					top = cur;
				else if (UnitMath.compareTo(cur, bot) > 0)
					bot = cur;
			}

			processedCount = s;

			bounds = new BoundingBox(left, top, right, bot);

			// A rotated box is built only when an angle is set and orientationFlag is false;
			// getBounds then prefers it. Otherwise any earlier rotated box is dropped.
			if ((orientationFlag == false) && (angle != null))
				rotatedBounds = new BoundingBox(left, top, right, bot, angle, orientationFlag);
			else
				rotatedBounds = null;

		} catch (ConformanceException e) {
			// Errors are only logged and boundsDirty is still cleared, so the box can stay partial
			// until new points are added.
			System.err.println("CalriraPointList: Error in calculating bounding box:\n " + e);
		} catch (NumericException e) {
			System.err.println("CalriraPointList: Error in calculating bounding box:\n " + e);
		} catch (NumericRangeException e) {
			System.err.println("CalriraPointList: Error in calculating bounding box:\n " + e);
		}

		boundsDirty = false;
	}


	/** This returns a new CalriraPointList in which each point of this list
	  * has been adjusted by the given values. */
	public CalriraPointList transform(Unit newMinX, Unit newMaxX,
									Unit newMinY, Unit newMaxY)
		throws NumericException, ConformanceException, NumericRangeException {

		CalriraPointList newList = new CalriraPointList();

		int s = getSize();

		for (int i=0; i<s; i++) 
			newList.addPoint(pointAt(i).adjust(newMinX, newMaxX, newMinY, newMaxY));

		return newList;
	}

	/** Returns the point indicating the point list's
	  * "center of mass".  The center of mass is determined by
	  * pretending that the point list is a sheet with
	  * a uniform specific gravity that has been cut from a thin sheet of
	  * material, and reporting its natural resting place. 
	  * It returns null for an empty list and the only point for a
	  * one-point list.  Note that
	  * the center of mass (centroid) may NOT be within the bounding
	  * box (example: an L-shaped three-point space). */
	public synchronized GraphicsPoint getExtentPoints() throws NumericException {
		return getExtentInfo().points;
	}


	/** Returns the extent-units, which is the square root of the
	  * area represented by the points. */
	public synchronized Unit getExtentUnit() throws NumericException {
		return getExtentInfo().unit;
	}


	/** Returns an ExtentInfo structure for this point
	  * list, which contains both the extent points and the extent units. */
	public synchronized ExtentInfo getExtentInfo() throws NumericException {
		if (extentsDirty == false)
			return cachedExtents;
		else
			return computeExtents();
	}

	/** Compute extent information for this point. */
	private synchronized ExtentInfo computeExtents() throws NumericException {
		if (extentsDirty == false)
			return cachedExtents;

		if (cachedExtents == null)
			cachedExtents = new ExtentInfo();

		// Empty lists give a null centroid and one-point lists give that point, both with a
		// dimensionless extent; extentsDirty stays true, so they are recomputed on each call.
		final int s = points.size();
	
		if (s == 0) {
			cachedExtents.points = null;
			cachedExtents.unit = DimensionlessUnit.ONE;
			return cachedExtents;
		}

		if (s == 1) {
			cachedExtents.points = (GraphicsPoint) points.elementAt(0);
			cachedExtents.unit = DimensionlessUnit.ONE;
			return cachedExtents;
		}
		
		// Calculate average position and total area of
		// all triangles formed by the point and two adjacent points
		// on the exterior of the polygon (points are in a cyclical
		// order), using the standard formulas for the area and
		// centroid of a polygon.

		GraphicsPoint gp = (GraphicsPoint) points.elementAt(0);

		// Dimensions are taken from the first point only, and the loop below uses bare scales,
		// assuming every point shares them.
		final DimensionList xDims = gp.getX().getDimensionList();
		final DimensionList yDims = gp.getY().getDimensionList();

		// Compute combined dimensions
		final DimensionList areaDims = DimensionMath.multiply(xDims, yDims);


		Numeric sumX = NumericUtils.ZERO;
		Numeric sumY = NumericUtils.ZERO;
		Numeric sumArea = NumericUtils.ZERO;
		// Plain sums of the coordinates, for the mean point of a list without area.
		Numeric sumPX = NumericUtils.ZERO;
		Numeric sumPY = NumericUtils.ZERO;

		Numeric xi, yi, xin, yin;
		Numeric crossTerm;


		// The shoelace sums for polygon area and centroid. For the square (0,0),(2,0),(2,2),(0,2)
		// the cross terms are 0,4,4,0, so the area is 8/2 = 4 and the centroid is (1,1).
		for (int i=0; i<=s-1; i++) {

			gp = (GraphicsPoint) points.elementAt(i);

			// Get scales only as an optimization since we
			// know they will be consistent.
			xi = gp.getX().getScale();
			yi = gp.getY().getScale();

			int ni = i + 1;

			// Wraps so the last point pairs with the first and the polygon is closed.
			if (ni == s)
				ni = 0;

			GraphicsPoint gpn = (GraphicsPoint) points.elementAt(ni);

			xin = gpn.getX().getScale();
			yin = gpn.getY().getScale();

			// This is the cross-product of the two points as if they were from the
			// origin.
			crossTerm = NumericMath.subtract(
									NumericMath.multiply(xi, yin), 
									NumericMath.multiply(xin, yi));

			sumX = NumericMath.add(sumX, 
						NumericMath.multiply(crossTerm, 
								NumericMath.add(xi, xin)));

			sumY = NumericMath.add(sumY, 
						NumericMath.multiply(crossTerm, 
								NumericMath.add(yi, yin)));

			sumArea = NumericMath.add(sumArea, crossTerm);
			sumPX = NumericMath.add(sumPX, xi);
			sumPY = NumericMath.add(sumPY, yi);
		}

		// The area is signed: positive for one winding order and negative for the other. A zero
		// area, as with two or collinear points, has no centroid by these sums; such a list rests
		// at the mean of its points.
		Numeric area = NumericMath.divide(sumArea, NumericUtils.TWO);
		boolean flat = NumericMath.compare(area, NumericUtils.ZERO) == 0;
		
		Numeric centerX = flat ? NumericMath.divide(sumPX, CalriraInteger.construct(s))
				: NumericMath.divide(sumX, NumericMath.multiply(area, NumericUtils.SIX));
		Numeric centerY = flat ? NumericMath.divide(sumPY, CalriraInteger.construct(s))
				: NumericMath.divide(sumY, NumericMath.multiply(area, NumericUtils.SIX));

		cachedExtents.points     = new GraphicsPoint(UnitFactory.create(centerX, xDims),
										             UnitFactory.create(centerY, yDims));
		// The extent is the square root of the area's size, whatever the winding; its
		// dimensions are halved too (m^2 gives m).
		cachedExtents.unit       = UnitMath.sqrt(UnitFactory.create(NumericMath.absolute(area), areaDims));

		extentsDirty = false;
		return cachedExtents;
	}

	/** Return true if the point Unit x, Unit y is within this shape */
	public boolean isInside(Unit x, Unit y) throws ConformanceException, NumericException, NumericRangeException {

		// TODO:  Technically, points & lines are also "inside" the shape, so these
		// should be cases of this method, also, not just shapes implied by more than
		// two points.

		int s = getSize();

		// Bail early.
		if (s < 3)
			return false;

		// A point outside the bounding box cannot be inside, so the edge loop is skipped.
		if (getBounds().contains(x, y) == false)
			return false;

	    // We use the ray-crossing technique: each edge crossed by a
	    // horizontal ray from the point toggles the result.
		boolean inside = false;

		GraphicsPoint a, b;
		int i, j;

		b = pointAt(0);
		i = 0;
		// j trails i by one, starting at the last point, so every edge including the closing one
		// is tested.
		j = s-1;

		for (i=0; i<s; i++) {
			b = pointAt(i);
			a = pointAt(j);

			// The half-open test, one end strictly below y and the other at or above it, makes a
			// vertex lying on the ray count only once.
			if (((UnitMath.compareTo(b.getY(), y) < 0) && (UnitMath.compareTo(a.getY(), y) >= 0)) ||
	            ((UnitMath.compareTo(a.getY(), y) < 0) && (UnitMath.compareTo(b.getY(), y) >= 0)))    { 
		        // Edges lying entirely to the right of x cannot cross the leftward ray.
		        if ( (UnitMath.compareTo(b.getX(), x) <= 0) || (UnitMath.compareTo(a.getX(), x) <= 0)) { 
		              if (UnitMath.compareTo(UnitMath.add(
								      b.getX(), 
								      UnitMath.divide(
										   UnitMath.multiply(
												       UnitMath.subtract(y, b.getY()),
													   UnitMath.subtract(a.getX(), b.getX())
												   ),
									  	   UnitMath.subtract(a.getY(), b.getY())
								      )
								     ),
								     x)
	                   < 0) {
		                // Each crossing to the left of x flips the state, so an odd count means
		                // inside.
		                inside = !inside;
	              }
		        }
			}

			// Repeat.
			j = i;
		}

		return inside;
	}


	public EnumerationState toExpressionList() {
		int s = points.size();
		EnumerationState el = new EnumerationState(s);

		for (int i=0; i<s; i++) {
			el.appendChild(((GraphicsPoint) points.elementAt(i)).toList());
		}

		return el;
	}

	/** This class contains structures necessary for storing information
	  * about the "extents" (center-of-mass and measure) of a shape. */
	public class ExtentInfo {
		/** This stores the computed center-of-mass of this point list.  May be null. */
		public GraphicsPoint points;
		/** This stores the computed measure/extent of this point list, which is
		  * the square root of the area. */
		public Unit unit;
	}
}
