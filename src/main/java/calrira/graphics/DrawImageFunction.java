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
import calrira.units.UnitMath;

/**
 *  This is an Expression that represents the "graphics.draw" function taking
 *  a drawable and four coordinates.
 *  Draw an image or other drawable in the specified position.
 *  Object must be of type DrawableImage.
 */
class DrawImageFunction extends FiveArgMethod
   {
   /**
    * Holds the factory that built this method, but nothing in this class reads it.
    */
   final private GraphicsExpression.MethodSource outer;

   DrawImageFunction(GraphicsExpression.MethodSource outer,
      boolean cacheable) throws EvaluationConformanceException, InvalidArgumentException
      {
      super(cacheable);
      this.outer = outer;
      }


   /**
    * Draws a copy of the image stretched to the box between corners (x1, y1) and (x2, y2) and
    * returns NullValue; the original drawable is not added.
    */
   protected Expression drawImage(Environment env, GraphicsExpression g2d, Expression object,
                                 Expression x1, Expression y1,
                                 Expression x2, Expression y2) throws EvaluationException
      {
      // All four coordinates are converted before the type check, so a bad coordinate fails even
      // when the object is also of the wrong type.
      Unit xx1 = CoreFunctions.toUnit(x1);
      Unit yy1 = CoreFunctions.toUnit(y1);
      Unit xx2 = CoreFunctions.toUnit(x2);
      Unit yy2 = CoreFunctions.toUnit(y2);

      // Example: corners (10, 20) and (110, 70) place the image at (10, 20) with width 100 and
      // height 50. Reversed corners give negative sizes, passed on unchanged.
      if (object instanceof DrawableImage)
      {
      DrawableImage d = (DrawableImage) object;
      try
         {
         // Unit mismatches between the corners surface here and are rethrown as evaluation errors
         // tagged with this function's name. The image takes a corner and a size.
         d = new DrawableImage(d, xx1, yy1, UnitMath.subtract(xx2, xx1), UnitMath.subtract(yy2, yy1));
         // The new drawable shares the source image's pixels; only its placement is new. It is
         // queued on g2d, not drawn now.
         g2d.add(d);
         }
      catch (ConformanceException ce)
         {
         throw new EvaluationConformanceException("graphics.draw: Conformance Exception", ce,
                              this, env);
         }
      catch (NumericException ne)
         {
         // Numeric and calculation errors keep their own text after the prefix, on a new line.
         throw new InvalidArgumentException("In graphics.draw: \n " +
                              ne.toString(), this);
         }
      catch (CalculationException ure)
         {
         throw new InvalidArgumentException("In graphics.draw: \n " +
                              ure.toString(), this);
         }

      return NullValue.INSTANCE;
      }

   else
      throw new InvalidArgumentException("Invalid object type passed to graphics.draw." +
                            "  Type was " + object.getTypeName(), object);

   }



   protected Expression doMethod(Environment env, Expression target, Expression arg1, Expression arg2, Expression arg3, Expression arg4, Expression arg5) throws EvaluationException {
      // The first argument is always cast to GraphicsExpression; any other type throws
      // ClassCastException rather than InvalidArgumentException.
      return drawImage(env, (GraphicsExpression)target, arg1, arg2, arg3, arg4, arg5);
   }
}
