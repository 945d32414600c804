/*
 * Evaluates addSizeRotate: a graphics object is placed into a box given by one corner plus a width
 * and height, then rotated by an angle. The corner is shifted by half the size to get the center
 * that createFitted expects, and createFitted combines that center with the object's drawable box,
 * the size and the angle into a matrix. The object is appended wrapped in save, transform and
 * restore entries. Errors in this step are rethrown naming graphics.addSizeRotate, and the method
 * returns NullValue when it completes.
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
 *  This is an Expression that represents the "addSizeRotate[g, x1, y1,
 *  width, height, rotate, fitIntoPixels]" function.
 *  Draw another drawable into the box of the given width and height
 *  starting at the specified corner, rotated by the angle rotate.
 *
 */
class AddSizeRotateFunction extends SevenArgMethod
   {
   final private GraphicsExpression.MethodSource outer;

   AddSizeRotateFunction(GraphicsExpression.MethodSource outer,
      boolean cacheable) throws EvaluationException
      {
      super(cacheable);
      // cacheable goes to SevenArgMethod; outer is only stored.
      this.outer = outer;
      }

   protected Expression addSizeRotate(Environment env, GraphicsExpression g2d, Expression object,
                                 Expression x1, Expression y1,
                                 Expression width, Expression height,
                                 Expression rotate,
                                 Expression fitIntoBox) throws EvaluationException
      {
      // These conversions run before the type check and outside the try, so their failures are not
      // rewrapped here.
      Unit xx1 = CoreFunctions.toUnit(x1);
      Unit yy1 = CoreFunctions.toUnit(y1);
      Unit w = CoreFunctions.toUnit(width);
      Unit h = CoreFunctions.toUnit(height);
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

            // Half the size is needed because createFitted takes a center, not a corner.
            Unit halfW = calrira.units.UnitMath.halve(w);
            Unit halfH = calrira.units.UnitMath.halve(h);

            // For corner (0, 0) with size 6 by 2, this gives center (3, 1); a width of -4 from x =
            // 10 gives center x = 8, since the sign is kept.
            Unit avgX = calrira.units.UnitMath.add(xx1, halfW);
            Unit avgY = calrira.units.UnitMath.add(yy1, halfH);

            // Unlike the sides variants, w and h are passed with their sign as given, not made
            // absolute.
            UnitMatrix u = UnitMatrix.createFitted(
               box.getCenterX(), box.getCenterY(),
               box.getWidth(), box.getHeight(),
               avgX, avgY, w, h, rot, fit, env);

            // The transform must precede the object so that it applies to it; the restore follows
            // the object.
            g2d.add(SaveGraphicsState.INSTANCE);
            g2d.add( new TransformObject(u) );
            g2d.add(d);
            g2d.add(RestoreGraphicsState.INSTANCE);
            }
         }
      catch (ConformanceException ce)
         {
         // A unit mismatch between the corner and the size, for example in add, is reported here
         // with env attached.
         throw new EvaluationConformanceException("graphics.addSizeRotate: Conformance Exception", ce,
                              this, env);
         }
      catch (NumericException ne)
         {
         throw new EvaluationNumericException("In graphics.addSizeRotate:\n " +
                              ne, this);
         }
      catch (CalculationException ure)
         {
         throw new InvalidArgumentException("In graphics.addSizeRotate: \n " +
                              ure.toString(), this);
         }

      // Returned after a draw or after a silent skip alike.
      return NullValue.INSTANCE;
      }

   else
      throw new InvalidArgumentException("Invalid object type passed to graphics.addSizeRotate." +
                            "  Type was " + object.getTypeName(), object);

   }



   /**
    * arg2 and arg3 are the corner, arg4 and arg5 the size, arg6 the angle and arg7 the fit flag;
    * target is cast unchecked.
    */
   protected Expression doMethod(Environment env, Expression target, Expression arg1, Expression arg2, Expression arg3, Expression arg4, Expression arg5, Expression arg6, Expression arg7) throws EvaluationException {
      return addSizeRotate(env, (GraphicsExpression)target, arg1, arg2, arg3, arg4, arg5, arg6, arg7);
   }
}
