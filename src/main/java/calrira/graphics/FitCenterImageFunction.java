package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.expr.Environment;
import calrira.expr.EvaluationConformanceException;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.InvalidArgumentException;
import calrira.expr.NullValue;
import calrira.function.CoreFunctions;
import calrira.function.FiveArgMethod;
import calrira.numeric.CalculationException;
import calrira.numeric.NumericException;
import calrira.units.Unit;

/**
 *  This is an Expression that represents the "fitCenter[g, centerX, centerY,
 *  width, height]" function.  It draws an image fitted into a box of the
 *  specified width and height centered on the specified point, keeping
 *  the image's aspect ratio.
 *
 */
class FitCenterImageFunction extends FiveArgMethod
   {
   /**
    * Kept from construction and never read here.
    */
   final private GraphicsExpression.MethodSource outer;

   FitCenterImageFunction(GraphicsExpression.MethodSource outer,boolean cacheable) throws InvalidArgumentException, EvaluationConformanceException
      { super(cacheable); this.outer = outer;}


   /**
    *  Actually carry out the function
    */

   protected Expression fitCenter(Environment env, GraphicsExpression g2d,
                                            Expression object,
                                            Expression x1, Expression y1,
                                            Expression x2, Expression y2) throws EvaluationException
      {
      try
         {
         Unit xx1 = CoreFunctions.toUnit(x1);
         Unit yy1 = CoreFunctions.toUnit(y1);
         Unit xx2 = CoreFunctions.toUnit(x2);
         Unit yy2 = CoreFunctions.toUnit(y2);

         if (object instanceof DrawableImage)
         {
         DrawableImage d = (DrawableImage) object;

         // Fit the object into a box of width xx2 and height yy2 centered
         // on (xx1, yy1), but make sure we don't change the aspect ratio.

         BoundingBox _box = d.getBoundingBox();
         // The image's own box may be negative or zero in size; a zero height makes the ratio
         // division below fail with a numeric or calculation error.
         Unit boxW = _box.getWidth();
         Unit boxH = _box.getHeight();

         Unit fitW;
         Unit fitH;

         // Compare the width-to-height ratio of the object with that of
         // the destination box.

         if (calrira.units.UnitMath.compareTo(calrira.units.UnitMath.divide(boxW, boxH),
                                 calrira.units.UnitMath.divide(xx2, yy2)) > 0)
            {
            // The object is relatively wider than the destination box.
            // Pin the width to the destination's width, scaling the
            // height appropriately.

            fitW = xx2;
            // For a 200 by 100 image in a 100 by 100 box, the ratio is 2 against 1, so the width
            // pins at 100 and the height becomes 100 times 100/200, which is 50.
            fitH = calrira.units.UnitMath.multiply(boxH, calrira.units.UnitMath.divide(xx2, boxW) );
            }

         else
            {
            // The object is relatively taller than the destination box.
            // Pin the height to the destination's height, scaling the
            // width appropriately.

            fitH = yy2;
            // For a 100 by 200 image in a 100 by 100 box, the height pins at 100 and the width
            // becomes 100 times 100/200, which is 50.
            fitW = calrira.units.UnitMath.multiply(boxW, calrira.units.UnitMath.divide(yy2, boxH) );
            }

         // Now, fitW and fitH specify dimensions in which the target object
         // will be fitted into the box.  Now, we just need to center the
         // center of this new box into the center of the destination box.
         Unit cornerX1 = calrira.units.UnitMath.halve(fitW);
         // Half the fitted size is subtracted from the center to get the corner: center (50, 50)
         // with fit 100 by 50 gives corner (0, 25).
         Unit cornerY1 = calrira.units.UnitMath.halve(fitH);

         Unit midX = calrira.units.UnitMath.subtract(xx1, cornerX1);
         Unit midY = calrira.units.UnitMath.subtract(yy1, cornerY1);

         d = new DrawableImage(d, midX, midY, fitW, fitH);

         g2d.add(d);
         return NullValue.INSTANCE;
         }
         }

      catch (ConformanceException ce)
         {
         throw new EvaluationConformanceException("graphics.fitCenter: Conformance Exception", ce,
                              this, env);
         }
      catch (NumericException ne)
         {
         // These messages say graphics.draw although the error comes from fitCenter.
         throw new InvalidArgumentException("In graphics.draw: \n " +
                              ne.toString(), this);
         }
      catch (CalculationException ure)
         {
         throw new InvalidArgumentException("In graphics.draw: \n " +
                              ure.toString(), this);
         }

      // Reached only when the object is not a DrawableImage, after all four coordinates have been
      // converted.
      throw new InvalidArgumentException("Invalid object type passed to graphics.fitCenter." +
                            "  Type was " + object.getTypeName(), object);
      }


   protected Expression doMethod(Environment env, Expression target, Expression arg1, Expression arg2, Expression arg3, Expression arg4, Expression arg5) throws EvaluationException {
      return fitCenter(env, (GraphicsExpression)target, arg1, arg2, arg3, arg4, arg5);
   }
}
