/*
 * Places a text caption on one side of the context's current bounding box. execute turns the first
 * argument into a string and parses the alignment string. It then resolves the rotation angle to
 * whole degrees and picks an anchor point on the box plus a pair of placement codes for DrawText.
 * If the context has no font size yet, it derives one from the box height and adds a font item
 * before the text item. Unit and numeric failures are rewrapped as evaluation exceptions for
 * graphics.caption.
 */
package calrira.graphics;

import calrira.numeric.UnitConversionException;
import calrira.numeric.NumericException;
import calrira.numeric.NumericUtils;
import calrira.errors.ConformanceException;
import calrira.expr.EvaluationConformanceException;
import calrira.expr.Constants;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.NullValue;
import calrira.expr.StringValue;
import calrira.function.CoreFunctions;
import calrira.function.ThreeArgMethod;
import calrira.units.UnitMath;
import calrira.units.Unit;
import calrira.units.DimensionlessUnit;

//=========================================================================================
/**
 * This implements the function graphics.caption[text, alignment, angle].
 *
 * The alignment at this time is a string which can be one of:
 *  "left"
 *  "right"
 *  "top"
 *  "bottom"
 */

class CaptionFunction extends ThreeArgMethod {

  private final GraphicsExpression.MethodSource owner;

  //-----------------------------------------------------------------------------------------
  CaptionFunction(GraphicsExpression.MethodSource givenOwner, boolean cacheable)
                      throws EvaluationConformanceException, EvaluationException {

    super(cacheable);
    owner = givenOwner;
  }

  //-----------------------------------------------------------------------------------------
  protected Expression execute(Environment environment, GraphicsExpression aContext,
                               Expression text, Expression align, Expression angle)
                       throws CalriraException  {

    String toWrite;
    // Any non-string value is rendered with the environment's formatter, so a number passed as the
    // text is captioned as it would be printed.
    if (text instanceof StringValue)
      toWrite = ((StringValue)text).getString();
    else
      toWrite = environment.format(text);

    // Unlike the text, the alignment is never formatted: any non-string here is rejected.
    if (!(align instanceof StringValue))
      throw new EvaluationException("In graphics.caption: Argument 2 must be alignment " +
                                    "specifiers [\"top\", \"bottom\", \"left\", \"right\"]",
                                    this);
    String alignStr = ((StringValue)align).getString();
    // The parsed code drives the outer switch below; any code other than 1, 2 or 4 takes the
    // bottom branch.
    int textAlign = AlignmentUtils.parse(alignStr);

    int horizontalAlignment = 4;
    int verticalAlignment = 0;

    try {
      Unit myAngle;
      // An omitted third argument arrives as Constants.UNDEFINED. It is replaced by
      // NumericUtils.DEFAULT scaled by the context's angle unit.
      if (angle == Constants.UNDEFINED) {
        // Default is normal text.
        myAngle = UnitMath.scale( NumericUtils.DEFAULT, aContext.angleUnit);
      } else {
        // An explicit angle must convert to a unit; any failure surfaces through the catch clauses
        // at the end.
        myAngle = CoreFunctions.toUnit(angle);
      }

      // Degrees come back as an int, and each inner switch matches only exactly 90, 180 or 270.
      // Any other value, such as 0 or 45, uses that side's default codes.
      int degrees = aContext.toDegrees(myAngle);
  
      // The current box is read once and serves both for the anchor point and for the default font
      // size.
      BoundingBox boundingBox = aContext.getCurrentBox();
  
      Unit anchorX;
      Unit anchorY;

      // Pick the anchor point on the given side of the rectangle and the text placement
      // codes for the rotation angle.  Alignment 1 is the left side, 2 the right side,
      // 4 the top and anything else the bottom.
      switch (textAlign) {
        case 1:
          anchorX = boundingBox.getLeft();
          anchorY = boundingBox.getCenterY();
          // Example: align left with angle 90 anchors at the box's left edge, halfway up, and
          // passes vertical code 5 with horizontal code 0.
          switch (degrees) {
            case 90: verticalAlignment = 5; 
                     horizontalAlignment = 0; break;
            case 180: verticalAlignment = 3; 
                      horizontalAlignment = 1; break;
            case 270: verticalAlignment = 4; 
                      horizontalAlignment = 0; break;
            default: verticalAlignment = 3; 
                     horizontalAlignment = 2; break;
          }
          break;
        // The right side mirrors the left. At 90 and 270 the vertical codes 4 and 5 swap, and at
        // 180 and the default the horizontal codes 1 and 2 swap.
        case 2:
          anchorX = boundingBox.getRight();
          anchorY = boundingBox.getCenterY();
          switch (degrees) {
            case 90: verticalAlignment = 4; 
                     horizontalAlignment = 0; break;
            case 180: verticalAlignment = 3; 
                      horizontalAlignment = 2; break;
            case 270: verticalAlignment = 5; 
                      horizontalAlignment = 0; break;
            default: verticalAlignment = 3; 
                     horizontalAlignment = 1; break;
          }
          break;
        // Top and bottom mirror each other. Top uses vertical 5 by default and 4 at 180, and
        // bottom the reverse. At 90 and 270 both use vertical 3, with horizontal codes 1 and 2
        // swapped.
        case 4:
          anchorX = boundingBox.getCenterX();
          anchorY = boundingBox.getTop();
          switch (degrees) {
            case 90: verticalAlignment = 3; 
                     horizontalAlignment = 1; break;
            case 180: verticalAlignment = 4; 
                      horizontalAlignment = 0; break;
            case 270: verticalAlignment = 3; 
                      horizontalAlignment = 2; break;
            default: verticalAlignment = 5; 
                     horizontalAlignment = 0; break;
          }
          break;
        default:
          anchorX = boundingBox.getCenterX();
          anchorY = boundingBox.getBottom();
          switch (degrees) {
            case 90: verticalAlignment = 3; 
                     horizontalAlignment = 2; break;
            case 180: verticalAlignment = 5; 
                      horizontalAlignment = 0; break;
            case 270: verticalAlignment = 3; 
                      horizontalAlignment = 1; break;
            default: verticalAlignment = 4; 
                     horizontalAlignment = 0; break;
          }
          break;
      }
        
      // The font is set only when the context has no size yet. Size and name are then stored on
      // the context, so later captions skip this block and reuse them. Example: a box 10 cm high
      // gives a 0.5 cm font.
      if (aContext.fontSize == null) {
        // By default, derive the font size from the height of the clipping region.
        aContext.fontSize = UnitMath.divide(boundingBox.getHeight(), 
                                                    DimensionlessUnit.fromInt(20)); 
        aContext.fontName = "SansSerif";
        // The SetFontObject is added before the DrawText, so the font item precedes the first
        // caption's text in the context.
        aContext.add(new SetFontObject(aContext.fontName, 0, aContext.fontSize));
      }
  
      // Draw the text in the current font size; its own lines give the width of its box.
      aContext.add(new DrawText(toWrite, anchorX, anchorY, 
                                aContext.fontSize, null, 
                                horizontalAlignment, verticalAlignment, myAngle, environment));
  
      // The caption yields no value; its effect is only the items added to the context.
      return NullValue.INSTANCE;
    } catch (ConformanceException ce) {
      // Conformance failures keep the original exception and the environment inside the wrapped
      // exception.
      throw new EvaluationConformanceException("graphics.caption: Conformance Exception",
                                            ce, this, environment);
    } catch (NumericException ne) {
      // Numeric and unit-conversion failures keep only their text, prefixed with the function
      // name.
      throw new EvaluationException("In graphics.caption: \n " + ne.toString(), this);
    } catch (UnitConversionException ue) {
      throw new EvaluationException("In graphics.caption: \n " + ue.toString(), this);
    }
  }

  //-----------------------------------------------------------------------------------------
  /**
   * Casts the target to a graphics context and calls execute() with it.
   */
  protected Expression doMethod(Environment environment, Expression target,
                                Expression text, Expression align,
                                Expression angle)
               throws CalriraException {
    // The cast is unchecked: a target that is not a GraphicsExpression throws ClassCastException
    // before execute runs.
    return execute(environment, (GraphicsExpression)target, text, align, angle);
  }
}
