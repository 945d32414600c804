package calrira.graphics;

import calrira.numeric.NumericException;
import calrira.errors.ConformanceException;
import calrira.expr.EvaluationException;
import calrira.expr.EnumerationState;
import calrira.expr.BasicUnitExpression;
import calrira.expr.InvalidChildException;
import calrira.expr.ListExpression;
import calrira.function.CoreFunctions;
import calrira.units.UnitMath;
import calrira.units.Unit;

//=========================================================================================
/**
 * A simple point designed only for use by the Graphics objects.
 */

public class GraphicsPoint {
  // The two units designating the location of this point.
  private Unit xUnit;
  /**
   * Both coordinates are Calrira units, with no conversion made at construction.
   */
  private Unit yUnit;

  //-----------------------------------------------------------------------------------------
  /**
   * Construct a graphics point out of two Calrira units.
   */
  public GraphicsPoint(Unit x, Unit y) {
    xUnit = x;
    yUnit = y;
  }

  //-----------------------------------------------------------------------------------------
  /**
   * Construct a two-dimensional point from a two-element list.  The list must contain
   * two Calrira numbers.
   */
  public GraphicsPoint(ListExpression listExpr) throws EvaluationException {
    // Only exactly two elements are accepted; a list of 3D points or an empty list throws here.
    if (listExpr.getChildCount() != 2)
      throw new EvaluationException("CalriraPoint:  attempted to construct a two-dimensional" +
          " point from a list with "+listExpr.getChildCount()+" elements.", listExpr);
    try {
      // The elements are converted to units right away, so a non-numeric element fails at
      // construction rather than when the point is used.
      xUnit = CoreFunctions.toUnit(listExpr.getChild(0));
      yUnit = CoreFunctions.toUnit(listExpr.getChild(1));
    } catch (InvalidChildException ice) {
      throw new EvaluationException("CalriraPoint:  Unexpected InvalidChildException " + ice,
                                    listExpr);
    }
  }

  //-----------------------------------------------------------------------------------------
  /**
   * Returns the Calrira units corresponding to the x coordinate.
   */
  public Unit getX() {return xUnit;}

  //-----------------------------------------------------------------------------------------
  /**
   * Returns the Calrira units corresponding to the y coordinate.
   */
  public Unit getY() {return yUnit;}

  //-----------------------------------------------------------------------------------------
  /**
   * Adjust this point's values by adding to them some offset and/or scaling the result.
   * For each value which is specified as null, that value will not be used.
   */
  public GraphicsPoint adjust(Unit offX, Unit offY, Unit scaleX, Unit scaleY)
                          throws NumericException, ConformanceException {
    // The point is never modified; adjust always returns a new point.
    Unit newX = xUnit;
    Unit newY = yUnit;

    if (offX != null)
      newX = UnitMath.add(newX, offX);

    if (offY != null)
      newY = UnitMath.add(newY, offY);

    // The scale values multiply, after the offsets are added.
    if (scaleX != null)
      newX = UnitMath.multiply(newX, scaleX);

    if (scaleY != null)
      newY = UnitMath.multiply(newY, scaleY);

    return new GraphicsPoint(newX, newY);
  }

  //-----------------------------------------------------------------------------------------
  /**
   * Convert this point to a Calrira list containing two elements with x being the first element
   * and y being the second.
   */
  public ListExpression toList() {
    // The list always has x first and then y, matching the list constructor, so a point survives a
    // round trip through a list.
    EnumerationState list = new EnumerationState(2);

    list.appendChild(BasicUnitExpression.construct(xUnit));
    list.appendChild(BasicUnitExpression.construct(yUnit));

    return list;
  }
}
