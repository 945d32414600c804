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
import calrira.function.SixArgMethod;
import calrira.numeric.CalculationException;
import calrira.numeric.NumericException;
import calrira.units.Unit;

/**
 *  This is an Expression that represents the "addSize[g, x1, y1, width,
 *  height, fitIntoPixels]" function.  It draws one (or zero)
 *  graphics objects in a box of the given width and height starting at the
 *  specified x, y corner, fitting the contents into the box.
 *
 */
class AddSizeFunction extends SixArgMethod
   {
   /**
    * Kept from construction and never read here.
    */
   final private GraphicsExpression.MethodSource outer;

   /**
    * The source is stored but never read by this class.
    */
   AddSizeFunction(GraphicsExpression.MethodSource outer,
      boolean cacheable) throws EvaluationException
      {
      super(cacheable);
      this.outer = outer;
      }


   /**
    * Fits an object into a box given by one corner plus width and height, without rotation.
    */
   protected Expression addSize(Environment env, GraphicsExpression g2d, Expression object,
                                 Expression x1, Expression y1,
                                 Expression width, Expression height,
                                 Expression fitIntoBox) throws EvaluationException
      {
      // These conversions run outside the try, so a bad argument fails without the "In
      // graphics.addSize" prefix.
      Unit xx1 = CoreFunctions.toUnit(x1);
      Unit yy1 = CoreFunctions.toUnit(y1);
      Unit w = CoreFunctions.toUnit(width);
      Unit h = CoreFunctions.toUnit(height);

      // The flag is evaluated before the object type is checked.
      boolean fit = TruthEvaluator.isTrue(env, fitIntoBox);

      // Anything that is not a GraphicsObject is rejected with its type name in the message.
      if (object instanceof GraphicsObject)
      {
      GraphicsObject d = (GraphicsObject) object;
      try
         {
         // First, find the size of the segment.
         Drawable seg = d.getDrawable();
         // No segment or extent means nothing to fit; the call draws nothing and returns NullValue.
         if (seg != null && seg.getBoundingBox() != null)
            {
            // The object's own center and extent are what get fitted into the box.
            BoundingBox box = seg.getBoundingBox();

            // The corner is converted to a center because createFitted takes a center: corner
            // (2, 3) with size 10 by 4 gives center (7, 5).
            Unit halfW = calrira.units.UnitMath.halve(w);
            Unit halfH = calrira.units.UnitMath.halve(h);

            Unit avgX = calrira.units.UnitMath.add(xx1, halfW);
            Unit avgY = calrira.units.UnitMath.add(yy1, halfH);

            // Width and height are passed as given, not made absolute, so a negative size is not
            // normalized here as it is in addSides.
            UnitMatrix u = UnitMatrix.createFitted(
               box.getCenterX(), box.getCenterY(),
               box.getWidth(), box.getHeight(),
               avgX, avgY,
               w, h,
               null,
               fit, env);

            // Save and restore bracket the transform so it only affects this object.
            g2d.add(SaveGraphicsState.INSTANCE);
            // The order of save, transform, object and restore must be kept, or the transform
            // would apply to the wrong elements.
            g2d.add( new TransformObject(u) );
            g2d.add(d);
            g2d.add(RestoreGraphicsState.INSTANCE);
            }
         }
      catch (ConformanceException ce)
         {
         // Conformance errors raised inside the try are wrapped with this function and env.
         throw new EvaluationConformanceException("graphics.addSize: Conformance Exception", ce,
                              this, env);
         }
      catch (NumericException ne)
         {
         // Numeric faults become EvaluationNumericException with the function name prefixed.
         throw new EvaluationNumericException("In graphics.addSize:\n " +
                              ne, this);
         }
      catch (CalculationException ure)
         {
         // Remaining calculation errors are reported as an invalid argument to this function.
         throw new InvalidArgumentException("In graphics.addSize: \n " +
                              ure.toString(), this);
         }

      // NullValue is returned both after drawing and when the object had no extent.
      return NullValue.INSTANCE;
      }

   else
      throw new InvalidArgumentException("Invalid object type passed to graphics.addSize." +
                            "  Type was " + object.getTypeName(), object);

   }



   /**
    * The target is the graphics being drawn into; arg1 is the object, then x1, y1, width, height
    * and fitIntoPixels.
    */
   protected Expression doMethod(Environment env, Expression target, Expression arg1, Expression arg2, Expression arg3, Expression arg4, Expression arg5, Expression arg6) throws EvaluationException {
      // The first argument is always cast to GraphicsExpression.
      return addSize(env, (GraphicsExpression)target, arg1, arg2, arg3, arg4, arg5, arg6);
   }
}
