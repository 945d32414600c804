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


  private BoundingBox cachedPath = null;


  public EllipticalArcPathSegment(GraphicsPoint[] a, Object o) {
    super("ellipticalArc", a);
    // The extra data must be an ArcAngles, or the cast throws.
    parameters = (ArcAngles) o;
  }


  public static EllipticalArcPathSegment create(GraphicsPoint currentPoint, Unit rx, Unit ry, 
                                        Unit cx, Unit cy, Unit angle, Environment env) throws CalriraException {
    try {
      Unit cpx = currentPoint.getX();
      Unit cpy = currentPoint.getY();
  
      Unit unitPerPixelX = UnitMath.subtract(cpx, rx); 
      Unit unitPerPixelY = UnitMath.subtract(ry, cpy);

      Unit startX = UnitMath.subtract(rx, cx);
      Unit startY = UnitMath.add(rx, cx);
      Unit endX   = UnitMath.subtract(ry, cy);
      Unit endY   = UnitMath.add(ry, cy);
      
      Unit dimensionless = EnvironmentUtils.getRadian(env);
      // This is the angle from (rx, ry) to the current point. The y difference is taken as ry-cpy,
      // so the y axis points downward. It becomes the stored start angle.
      Unit aspectRatio = TrigFunctions.arctan(unitPerPixelY, unitPerPixelX, dimensionless, env);
      double aspectRatioDouble = UnitMath.toDouble(aspectRatio);

      // Both the start angle and the sweep must conform to the radian unit before they are added
      // and divided by it below.
      if (!UnitMath.isConformal(aspectRatio, dimensionless) || !UnitMath.isConformal(angle, dimensionless))
        throw new EvaluationException("EllipticalArcPathSegment:  Angle does not have dimensions of an angle.", null);

      Unit angleRadians = UnitMath.add(aspectRatio, angle);
      Unit angleValue = UnitMath.divide(angleRadians, dimensionless); 
      Numeric sines = angleValue.getScale();

      // The end point lies at the start angle plus the sweep, on radii cx and cy around (rx, ry).
      Unit pixX = UnitMath.add(UnitMath.scale(NumericMath.cos(sines), cx), rx);
      Unit pixY = UnitMath.subtract(ry, UnitMath.scale(NumericMath.sin(sines), cy));
      double angleRad = UnitMath.toDouble(UnitMath.divide(angle, dimensionless));

      // The point order matters: computePath reads index 0 as the center and indices 2 and 3 as
      // the corners (rx∓cx, ry∓cy).
      return new EllipticalArcPathSegment(new GraphicsPoint[] {new GraphicsPoint(rx, ry), currentPoint,
                                                               new GraphicsPoint(startX, endX), 
                                                               new GraphicsPoint(startY, endY), 
                                                               new GraphicsPoint(pixX, pixY) }, 
                                                               new ArcAngles(aspectRatioDouble, angleRad));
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
  public BoundingBox getPath() 
    throws ConformanceException, NumericException, InvalidNumberException {

    if (cachedPath == null)
      computePath();
  
    return cachedPath;
  }


  /**
   * The result is stored once in cachedPath and reused by every later getPath call.
   */
  private synchronized void computePath() throws ConformanceException, NumericException, InvalidNumberException {
    // Another thread may have computed it while this one waited for the lock.
    if (cachedPath != null) {
      return;
    }

    GraphicsPoint beginning = getPoint(0);
    GraphicsPoint ellipse = getPoint(2);
    GraphicsPoint end = getPoint(3);

    Unit bx = beginning.getX();
    Unit by = beginning.getY();
    Unit ex = ellipse.getX();
    Unit ey = ellipse.getY();
    Unit endx = end.getX();
    Unit endy = end.getY();

    // Points 2 and 3 are (rx-cx, ry-cy) and (rx+cx, ry+cy), so half their difference is (cx, cy).
    // For example, rx=10 and cx=3 give 7 and 13, and (13-7)/2 = 3.
    Unit px = UnitMath.subtract(endx, ex);
    Unit py = UnitMath.subtract(endy, ey);

    px = UnitMath.halve(px);
    py = UnitMath.halve(py);
    
    // Interval of angles covered by the arc
    double totalAngle = parameters.startAngle + parameters.sweepAngle;
    // Evaluating cos and sin over this whole interval gives the range of each coordinate along the
    // arc, so the lower and upper bounds below form the bounding box.
    Numeric sines2 = Intervals.create(new RealNumber(parameters.startAngle),
                          new RealNumber(totalAngle));

    Unit pxu = UnitMath.add(UnitMath.scale(NumericMath.cos(sines2),
                              px), bx);
    // The y term is subtracted, matching create, where y grows downward.
    Unit pyu = UnitMath.subtract(by, UnitMath.scale(NumericMath.sin(sines2), py));

    cachedPath = new BoundingBox(UnitMath.lowerBound(pxu), UnitMath.lowerBound(pyu),
                                 UnitMath.upperBound(pxu), UnitMath.upperBound(pyu));
  }


  public ArcAngles getParameters() {
    return parameters;
  }

  @Override
  public Object getExtraData() {
    return getParameters();
  }
}
