package calrira.graphics;

import calrira.numeric.UnitConversionException;
import calrira.numeric.NumericException;
import calrira.errors.ConformanceException;
import calrira.expr.BooleanValues;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.BasicUnitExpression;
import calrira.expr.GraphicsObject;
import calrira.expr.InvalidChildException;
import calrira.units.UnitMath;
import calrira.units.Unit;
import calrira.matching.MatchingContext;

//=========================================================================================
/**
 * This is an abstract class which describes a shape.  A shape supplies a bounding box and
 * renders itself to a render target.
 */

public abstract class ShapeExpression
implements Drawable,
           GraphicsObject {

  /**
   * The primary box always holds the defining rectangle; getChild and equality read it.
   */
  protected BoundingBox primaryBox;
  /**
   * Null when filled is true; otherwise getBoundingBox returns this one instead of the primary
   * box.
   */
  protected BoundingBox alternateBox;
  private boolean filled;

  //-----------------------------------------------------------------------------------------
  /**
   * Creates a new ShapeExpression from the 4 values describing its rectangle, whether it is
   * filled, and how far its outline reaches beyond the edges.
   *
   * Note that the defining rectangle is given in x, y, w, h format (it is not a bounding
   * rectangle in minx, miny, maxx, maxy format.)
   */
  public ShapeExpression(Unit x, Unit y, Unit width, Unit height, boolean filled, 
                         Unit outline)
    throws ConformanceException, NumericException, UnitConversionException
  {
    // Construct our primary bounding box.
    primaryBox = new BoundingBox(x, y, UnitMath.add(x, width),
      UnitMath.add(y, height));
    this.filled = filled;

    // A filled shape keeps no alternate bounding box and uses the primary one.
    if (filled)
      alternateBox = null;
    else
      alternateBox =
      new BoundingBox(x, y, UnitMath.add(x, width), UnitMath.add(y, height),
      outline, filled);
  }
  //-----------------------------------------------------------------------------------------
  /**
   * Creates a new ShapeExpression from a bounding box for the shape, whether it is filled and its outline.
   */
  public ShapeExpression(BoundingBox box, boolean filled, Unit outline)
    throws ConformanceException, NumericException, UnitConversionException
  {
    // Construct our primary bounding box.
    primaryBox = box;
    this.filled = filled;

    // A filled shape keeps no alternate bounding box and uses the primary one.
    if (filled)
      alternateBox = null;
    else
      alternateBox =
      new BoundingBox(box.getLeft(), box.getTop(), box.getRight(), box.getBottom(),
      outline, filled);
  }

  //-----------------------------------------------------------------------------------------
  /**
   * Creates a new shape expression with two arbitrary bounding boxes.
   */
  public ShapeExpression(BoundingBox initialBox, BoundingBox rotatedBox, boolean filled)
    throws ConformanceException, NumericException, UnitConversionException
  {
    // Construct our primary bounding box.
    primaryBox = initialBox;
    this.filled = filled;
    // The rotated box is stored as given, even when filled is true, so getBoundingBox may return
    // it in that case too.
    alternateBox = rotatedBox;
  }

  //-----------------------------------------------------------------------------------------
  public int getChildCount() {
    // The children are left, top, width, height and flag, in the order that getChild uses.
    return 5;
  }

  //-----------------------------------------------------------------------------------------
  // A new child expression is created on each request.
  public Expression getChild(int i) throws InvalidChildException {
    switch(i) {
      case 0:
        return BasicUnitExpression.construct(primaryBox.getLeft());
      case 1:
        return BasicUnitExpression.construct(primaryBox.getTop());
      case 2:
        return BasicUnitExpression.construct(primaryBox.getWidth());
      case 3:
        return BasicUnitExpression.construct(primaryBox.getHeight());
      case 4:
        return BooleanValues.fromBoolean(filled);
      default:
        throw new
        InvalidChildException("Invalid child "+i+" requested for ShapeExpression.",this);
    }
  }

  //-----------------------------------------------------------------------------------------
  public boolean isFilled() {
    return filled;
  }

  //-----------------------------------------------------------------------------------------
  public BoundingBox getBoundingBox() {
    if (alternateBox != null)
      return alternateBox;
    else
      return primaryBox;
  }

  //-----------------------------------------------------------------------------------------
  public Drawable getDrawable() {
    return this;
  }

  //-----------------------------------------------------------------------------------------
  public abstract String getTypeName();

  //-----------------------------------------------------------------------------------------
  public boolean isConstant() {
    return true;
  }

  //-----------------------------------------------------------------------------------------
  public Expression evaluate(Environment env) {
    return this;
  }

  //-----------------------------------------------------------------------------------------
  public boolean isEquivalentTo(Expression expr, MatchingContext context, Environment env,
    boolean strict) {
    if (expr == this) {
      return true;
    } else if (expr.getTypeName() == getTypeName()) {
      try {
        // The four geometry children are compared, then the flag at index 4; the alternate box,
        // which only bounds the shape, is not.
        for (int i = 0; i <= 3; i++) {
          if (!(getChild(i).isEquivalentTo(expr.getChild(i), context, env, strict)))
            return false;
        }
        return (expr instanceof ShapeExpression) && ((ShapeExpression) expr).isFilled() == filled;
      } catch (InvalidChildException ice) {
        return false;
      }
    } else
      return false;
  }

  //-----------------------------------------------------------------------------------------
  /**
   * Renders this shape to the given render target.
   */
  public abstract void draw(GraphicsView renderer);
}
