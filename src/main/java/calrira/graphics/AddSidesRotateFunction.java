/*
 * Evaluates addSidesRotate, the rotating form of addSides. Two corners, an angle and a fit flag
 * are converted first. The corners then become a center (their average) and a size (the absolute
 * difference) that createFitted combines with the object's drawable box and the angle into a
 * matrix. The object is appended to the graphics expression inside save, transform and restore
 * entries. Failures in this step are rethrown as evaluation exceptions naming
 * graphics.addSidesRotate, and the result is NullValue on completion.
 */
package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.expr.TruthEvaluator;
import calrira.expr.Environment;
import calrira.expr.EvaluationConformanceException;
import calrira.expr.EvaluationException;
import calrira.expr.EvaluationNumericException;
import calrira.expr.Expression;
import calrira.expr.GraphicsObject;
import calrira.expr.InvalidArgumentException;
import calrira.expr.NullValue;
import calrira.function.CoreFunctions;
import calrira.function.SevenArgMethod;
import calrira.numeric.CalculationException;
import calrira.numeric.NumericException;
import calrira.units.Unit;

/**
 *  This is an Expression that represents the "addSidesRotate[g, x1, y1, x2,
 *  y2, rotate, fitIntoPixels]" function.  It draws one (or zero)
 *  graphics objects in a box between the specified x, y corners (top right
 *  and bottom left) fitting the contents into the box, rotated by the
 *  angle rotate.
 *
 */
class AddSidesRotateFunction extends SevenArgMethod
   {
   final private GraphicsExpression.MethodSource outer;

   AddSidesRotateFunction(GraphicsExpression.MethodSource outer,
      boolean cacheable) throws EvaluationException
      {
      super(cacheable);
      // outer is only stored; cacheable goes to SevenArgMethod.
      this.outer = outer;
      }

   protected Expression addSidesRotate(Environment env, GraphicsExpression g2d, Expression object,
                                 Expression x1, Expression y1,
                                 Expression x2, Expression y2,
                                 Expression rotate,
                                 Expression fitIntoBox) throws EvaluationException
      {
      // These conversions run outside the try, so their exceptions reach the caller without this
      // function's name.
      Unit oxx1 = CoreFunctions.toUnit(x1);
      Unit oyy1 = CoreFunctions.toUnit(y1);
      Unit oxx2 = CoreFunctions.toUnit(x2);
      Unit oyy2 = CoreFunctions.toUnit(y2);
      // The angle stays a Unit and goes to createFitted as the rotation argument.
      Unit rot = CoreFunctions.toUnit(rotate);

      boolean fit = TruthEvaluator.isTrue(env, fitIntoBox);

      if (object instanceof GraphicsObject)
      {
      GraphicsObject d = (GraphicsObject) object;
      try
         {
         // First, find the size of the segment.
         Drawable seg = d.getDrawable();
         // Objects without a segment or extent are skipped silently; NullValue is still returned.
         if (seg != null && seg.getBoundingBox() != null)
            {
            BoundingBox box = seg.getBoundingBox();

            // For corners (10, 4) and (2, 8), the averages give center (6, 6) and the absolute
            // differences give width 8 and height 4, the same as with the corners swapped; rot is
            // the only change from addSides.
            UnitMatrix u = UnitMatrix.createFitted(
               box.getCenterX(), box.getCenterY(),
               box.getWidth(), box.getHeight(),
               calrira.units.UnitMath.average(oxx1, oxx2), // Avg X
               calrira.units.UnitMath.average(oyy1, oyy2), // Avg Y
               calrira.units.UnitMath.absolute( calrira.units.UnitMath.subtract(oxx1, oxx2) ), // Width
               calrira.units.UnitMath.absolute( calrira.units.UnitMath.subtract(oyy1, oyy2) ), // Height
               rot, fit, env);

            // The save comes first, then the transform so that it applies to the object, then the
            // object, and the restore closes the sequence.
            g2d.add(SaveGraphicsState.INSTANCE);
            g2d.add( new TransformObject(u) );
            g2d.add(d);
            g2d.add(RestoreGraphicsState.INSTANCE);
            }
         }
      catch (ConformanceException ce)
         {
         // Unit mismatches among the corners or with the angle land here, and env is kept on the
         // rethrown exception.
         throw new EvaluationConformanceException("graphics.addSidesRotate: Conformance Exception", ce,
                              this, env);
         }
      catch (NumericException ne)
         {
         throw new EvaluationNumericException("In graphics.addSidesRotate:\n " +
                              ne, this);
         }
      catch (CalculationException ure)
         {
         throw new InvalidArgumentException("In graphics.addSidesRotate: \n " +
                              ure.toString(), this);
         }

      // Returned both after drawing and when nothing was drawn.
      return NullValue.INSTANCE;
      }
   else
      throw new InvalidArgumentException("Invalid object type passed to graphics.addSidesRotate." +
                            "  Type was " + object.getTypeName(), object);
   }


   /**
    * arg6 is the angle and arg7 the fit flag; target is cast without a check.
    */
   protected Expression doMethod(Environment env, Expression target, Expression arg1, Expression arg2, Expression arg3, Expression arg4, Expression arg5, Expression arg6, Expression arg7) throws EvaluationException {
      return addSidesRotate(env, (GraphicsExpression)target, arg1, arg2, arg3, arg4, arg5, arg6, arg7);
   }
}
