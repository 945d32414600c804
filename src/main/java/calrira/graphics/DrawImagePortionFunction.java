package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.errors.NotAnIntegerException;
import calrira.expr.Environment;
import calrira.expr.EvaluationConformanceException;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.InvalidArgumentException;
import calrira.expr.NullValue;
import calrira.function.CoreFunctions;
import calrira.function.NineArgMethod;
import calrira.numeric.CalculationException;
import calrira.numeric.NumericException;
import calrira.units.Unit;
import calrira.units.UnitMath;

/**
 *  This is an Expression that represents the "graphics.draw" function taking
 *  a drawable, four coordinates and the pixel bounds of an image portion.
 *  Draw only a portion of an image in the specified position.
 *  Object must be of type DrawableImage.
 */
class DrawImagePortionFunction extends NineArgMethod
   {
   final private GraphicsExpression.MethodSource outer;

   DrawImagePortionFunction(GraphicsExpression.MethodSource outer,
      boolean cacheable) throws EvaluationConformanceException, InvalidArgumentException
      {
      super(cacheable);
      this.outer = outer;
      }


   /**
    * Like the four-coordinate draw, but only the pixel rectangle (px1, py1, pw, ph) of the source
    * image is drawn into the box.
    */
   protected Expression drawImagePortion(Environment env,
                                 GraphicsExpression g2d, Expression object,
                                 Expression x1, Expression y1,
                                 Expression x2, Expression y2,
                                 Expression px1, Expression py1,
                                 Expression pw, Expression ph) throws EvaluationException
      {
      // Coordinates are converted before the pixel bounds, so a bad coordinate is reported before
      // a non-integer pixel value.
      Unit xx1 = CoreFunctions.toUnit(x1);
      Unit yy1 = CoreFunctions.toUnit(y1);
      Unit xx2 = CoreFunctions.toUnit(x2);
      Unit yy2 = CoreFunctions.toUnit(y2);

      // Pixel bounds are plain ints because they index source pixels, not lengths with units.
      int ipx1, ipy1, ipw, iph;

      // We'll be pretty generous, permitting any conversion that works
      // from CoreFunctions.getInt.  We'll permit all numbers which are
      // integers at this point.

      try
         {
         // A non-integer such as 2.5 is rejected here, before the object type is checked, so a bad
         // pixel value is reported first.
         ipx1 = CoreFunctions.toInt(px1);
         ipy1 = CoreFunctions.toInt(py1);
         ipw = CoreFunctions.toInt(pw);
         iph = CoreFunctions.toInt(ph);
         }
      catch (NotAnIntegerException uce)
         {
         // Only NotAnIntegerException is turned into this message; any other exception from toInt
         // passes out as it is.
         throw new InvalidArgumentException(
               "In graphics.draw: pixel values of image portion to be drawn should be integers.", this);
         }

      if (object instanceof DrawableImage)
      {
      DrawableImage d = (DrawableImage) object;

      // Example: a portion (10, 20, 30, 40) becomes source corners (10, 20) and (40, 60), the
      // start plus width and height.
      try
         {
         // The image takes a corner and a size, the options the source corners; negative or
         // out-of-image values are not checked in this method.
         d = new DrawableImage(d, xx1, yy1, UnitMath.subtract(xx2, xx1), UnitMath.subtract(yy2, yy1),
               new ImageDrawOptions(ipx1, ipy1, ipx1 + ipw, ipy1 + iph));
         // The new drawable shares the source image's pixels and is queued on g2d, not drawn now.
         g2d.add(d);
         }
      catch (ConformanceException ce)
         {
         throw new EvaluationConformanceException("graphics.draw: Conformance Exception", ce,
                              this, env);
         }
      catch (NumericException ne)
         {
         throw new InvalidArgumentException("In graphics.draw: \n " +
                              ne.toString(), this);
         }
      catch (CalculationException ure)
         {
         throw new InvalidArgumentException("In graphics.draw: \n " +
                              ure.toString(), this);
         }
      // Returns NullValue on success; the drawing is only queued on g2d.
      return NullValue.INSTANCE;
      }

   else
      throw new InvalidArgumentException("Invalid object type passed to graphics.draw." +
                            "  Type was " + object.getTypeName(), object);

   }



   /**
    * arg1 is the image, arg2 to arg5 the box corners, arg6 to arg9 the pixel portion as x, y,
    * width, height.
    */
   protected Expression doMethod(Environment env, Expression target, Expression arg1, Expression arg2, Expression arg3, Expression arg4, Expression arg5, Expression arg6, Expression arg7, Expression arg8, Expression arg9) throws EvaluationException {
      // The first argument is always cast to GraphicsExpression before use.
      return drawImagePortion(env, (GraphicsExpression)target, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9);
   }
}
