package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.CalriraException;
import calrira.errors.ConformanceException;
import calrira.function.TrigFunctions;
import calrira.numeric.RealNumber;
import calrira.numeric.InvalidNumberException;
import calrira.numeric.Intervals;
import calrira.numeric.Numeric;
import calrira.numeric.NumericException;
import calrira.numeric.NumericMath;
import calrira.units.UnitMath;
import calrira.units.Unit;

// A path segment describing an elliptical arc.
public class EllipticalArcPathSegment extends NamedPathSegment {
  static public class ArcAngles {
    public double startAngle;
    public double sweepAngle;
    public ArcAngles(double startAngle, double sweepAngle) {
      this.startAngle = startAngle;
      this.sweepAngle = sweepAngle;
    }
  }

  private ArcAngles parameters;


  private BoundingBox cachedBounds = null;


  public EllipticalArcPathSegment(GraphicsPoint[] a, Object o) {
    super("ellipticalArc", a);
    // The extra data must be an ArcAngles, or the cast throws.
    parameters = (ArcAngles) o;
  }


  public static EllipticalArcPathSegment create(GraphicsPoint currentPoint, Unit centerX, Unit centerY, 
                                        Unit radiusX, Unit radiusY, Unit angle, Environment env) throws CalriraException {
    try {
      Unit cpx = currentPoint.getX();
      Unit cpy = currentPoint.getY();
  
      Unit dx = UnitMath.subtract(cpx, centerX); 
      Unit dy = UnitMath.subtract(centerY, cpy);

      Unit left = UnitMath.subtract(centerX, radiusX);
      Unit right = UnitMath.add(centerX, radiusX);
      Unit top   = UnitMath.subtract(centerY, radiusY);
      Unit bottom   = UnitMath.add(centerY, radiusY);
      
      Unit radian = EnvironmentUtils.getRadian(env);
      // This is the angle from the center to the current point. The y difference is taken as
      // centerY-cpy, so the y axis points downward. It becomes the stored start angle.
      Unit startAngle = TrigFunctions.arctan(dy, dx, radian, env);
      double startRadians = UnitMath.toDouble(startAngle);

      // Both the start angle and the sweep must conform to the radian unit before they are added
      // and divided by it below.
      if (!UnitMath.isConformal(startAngle, radian) || !UnitMath.isConformal(angle, radian))
        throw new EvaluationException("EllipticalArcPathSegment:  Angle does not have dimensions of an angle.", null);

      Unit endAngle = UnitMath.add(startAngle, angle);
      Unit endAngleInRadians = UnitMath.divide(endAngle, radian); 
      Numeric endRadians = endAngleInRadians.getScale();

      // The end point lies at the start angle plus the sweep, on the radii around the center.
      Unit endX = UnitMath.add(UnitMath.scale(NumericMath.cos(endRadians), radiusX), centerX);
      Unit endY = UnitMath.subtract(centerY, UnitMath.scale(NumericMath.sin(endRadians), radiusY));
      double sweepRadians = UnitMath.toDouble(UnitMath.divide(angle, radian));

      // The point order matters: computeBounds reads index 0 as the center and indices 2 and 3 as
      // the corners (centerX∓radiusX, centerY∓radiusY).
      return new EllipticalArcPathSegment(new GraphicsPoint[] {new GraphicsPoint(centerX, centerY), currentPoint,
                                                               new GraphicsPoint(left, top), 
                                                               new GraphicsPoint(right, bottom), 
                                                               new GraphicsPoint(endX, endY) }, 
                                                               new ArcAngles(startRadians, sweepRadians));
    } catch (ConformanceException ce) {
      throw new EvaluationException("EllipticalArcPathSegment:  Conformance exception in construction.\n  " + ce, null);
    } catch (NumericException ne) {
      throw new EvaluationException("EllipticalArcPathSegment:  Numeric exception in construction.\n  " + ne, null);
    }
  }


  @Override
  public boolean isCurved() {
    return true;
  }

  /** Returns the bounding box of the curve. */
  public BoundingBox getBounds() 
    throws ConformanceException, NumericException, InvalidNumberException {

    if (cachedBounds == null)
      computeBounds();
  
    return cachedBounds;
  }


  /**
   * The result is stored once in cachedBounds and reused by every later getBounds call.
   */
  private synchronized void computeBounds() throws ConformanceException, NumericException, InvalidNumberException {
    // Another thread may have computed it while this one waited for the lock.
    if (cachedBounds != null) {
      return;
    }

    GraphicsPoint center = getPoint(0);
    GraphicsPoint upperLeft = getPoint(2);
    GraphicsPoint lowerRight = getPoint(3);

    Unit centerX = center.getX();
    Unit centerY = center.getY();
    Unit left = upperLeft.getX();
    Unit top = upperLeft.getY();
    Unit right = lowerRight.getX();
    Unit bottom = lowerRight.getY();

    // Points 2 and 3 are the center minus and plus the radii, so half their difference is the
    // radii. For example, centerX=10 and radiusX=3 give 7 and 13, and (13-7)/2 = 3.
    Unit radiusX = UnitMath.subtract(right, left);
    Unit radiusY = UnitMath.subtract(bottom, top);

    radiusX = UnitMath.halve(radiusX);
    radiusY = UnitMath.halve(radiusY);
    
    // Interval of angles covered by the arc
    double endAngle = parameters.startAngle + parameters.sweepAngle;
    // Evaluating cos and sin over this whole interval gives the range of each coordinate along the
    // arc, so the lower and upper bounds below form the bounding box.
    Numeric angles = Intervals.create(new RealNumber(parameters.startAngle),
                          new RealNumber(endAngle));

    Unit xRange = UnitMath.add(UnitMath.scale(NumericMath.cos(angles),
                              radiusX), centerX);
    // The y term is subtracted, matching create, where y grows downward.
    Unit yRange = UnitMath.subtract(centerY, UnitMath.scale(NumericMath.sin(angles), radiusY));

    cachedBounds = new BoundingBox(UnitMath.lowerBound(xRange), UnitMath.lowerBound(yRange),
                                 UnitMath.upperBound(xRange), UnitMath.upperBound(yRange));
  }


  public ArcAngles getParameters() {
    return parameters;
  }

  @Override
  public Object getExtraData() {
    return getParameters();
  }
}
