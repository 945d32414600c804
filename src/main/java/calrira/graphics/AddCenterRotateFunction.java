/*
 * Evaluates addCenterRotate, which is addCenter plus an angle. Five Units and a fit flag are read
 * first, then a matrix fitted from the object's drawable box to the given center, scale and
 * rotation is built. The object is appended to the graphics expression wrapped in save, transform
 * and restore entries. Drawing-step failures are rethrown with graphics.addCenterRotate in their
 * message, and the method returns NullValue when it completes.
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
 *  This is an Expression that represents the "addCenterRotate[g, centerX,
 *  centerY, scaleW, scaleH, rotate, fitIntoPixels]" function.
 *  Draw another drawable in the specified position centered about the
 *  specified center point
 *
 */
class AddCenterRotateFunction extends SevenArgMethod
   {
   final private GraphicsExpression.MethodSource outer;

   AddCenterRotateFunction(GraphicsExpression.MethodSource outer,
      boolean cacheable) throws EvaluationException
      {
      // cacheable is handed to SevenArgMethod; outer is only stored.
      super(cacheable);
      this.outer = outer;
      }

   protected Expression addCenterRotate(Environment env, GraphicsExpression g2d, Expression object,
                                 Expression centerX,
                                 Expression centerY,
                                 Expression scaleW,
                                 Expression scaleH,
                                 Expression rotate,
                                 Expression fitIntoBox) throws EvaluationException
      {
      // All five conversions happen outside the try, so their failures propagate as thrown and are
      // not tagged with this function's name.
      Unit cx = CoreFunctions.toUnit(centerX);
      Unit cy = CoreFunctions.toUnit(centerY);
      Unit sx = CoreFunctions.toUnit(scaleW);
      Unit sy = CoreFunctions.toUnit(scaleH);
      // The angle is read as a Unit, so dimension checking of it happens inside createFitted.
      Unit rot = CoreFunctions.toUnit(rotate);

      // Read once here, before the object type is checked.
      boolean fit = TruthEvaluator.isTrue(env, fitIntoBox);

      if (object instanceof GraphicsObject)
      {
      GraphicsObject d = (GraphicsObject) object;
      try
         {
         // First, find the size of the segment.
         Drawable seg = d.getDrawable();
         // With no segment, or an empty one, there is nothing to measure; the call silently draws
         // nothing and returns NullValue.
         if (seg != null && seg.getBoundingBox() != null)
            {
            BoundingBox box = seg.getBoundingBox();

            // This is the same call as in addCenter except that rot fills the rotation slot
            // instead of null.
            UnitMatrix u = UnitMatrix.createFitted(
               box.getCenterX(), box.getCenterY(),
               box.getWidth(), box.getHeight(),
               cx, cy, sx, sy, rot, fit, env);

            // Save, then transform, then object, then restore: the transform has to precede the
            // object it applies to.
            g2d.add(SaveGraphicsState.INSTANCE);
            g2d.add( new TransformObject(u) );
            g2d.add(d);
            g2d.add(RestoreGraphicsState.INSTANCE);
            }
         }
      catch (ConformanceException ce)
         {
         // Conformance errors keep env; numeric and calculation errors are only given this
         // function and a message.
         throw new EvaluationConformanceException("graphics.addCenterRotate: Conformance Exception", ce,
                              this, env);
         }
      catch (NumericException ne)
         {
         throw new EvaluationNumericException("In graphics.addCenterRotate:\n " +
                              ne, this);
         }
      catch (CalculationException ure)
         {
         throw new InvalidArgumentException("In graphics.addCenterRotate: \n " +
                              ure.toString(), this);
         }

      // Returned whether or not anything was drawn.
      return NullValue.INSTANCE;
      }
   else
      throw new InvalidArgumentException("Invalid object type passed to graphics.addCenterRotate." +
                            "  Type was " + object.getTypeName(), object);
   }


   /**
    * arg6 is the angle and arg7 the fit flag; target is cast without a check.
    */
   protected Expression doMethod(Environment env, Expression target, Expression arg1, Expression arg2, Expression arg3, Expression arg4, Expression arg5, Expression arg6, Expression arg7) throws EvaluationException {
      return addCenterRotate(env, (GraphicsExpression)target, arg1, arg2, arg3, arg4, arg5, arg6, arg7);
   }
}
