/*
 * Evaluates addCenter: the four placement arguments are converted to Units and the last to a truth
 * value, then, for a GraphicsObject whose drawable has a bounding box, a fitted matrix is built
 * from that box and the requested center and scale. Four entries are then appended to the target
 * graphics expression: save, transform, the object, restore. doMethod routes the positional
 * arguments into addCenter, which returns NullValue whenever it does not throw.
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
import calrira.function.SixArgMethod;
import calrira.numeric.CalculationException;
import calrira.numeric.NumericException;
import calrira.units.Unit;

/**
 *  This is an Expression that represents the "addCenter[g, centerX, centerY,
 *  scaleW, scaleH, fitIntoPixels]" function.
 *  Draw another drawable in the specified position centered about the
 *  specified center point
 *
 */
class AddCenterFunction extends SixArgMethod
   {
   final private GraphicsExpression.MethodSource outer;

   /**
    * cacheable goes straight to SixArgMethod; outer is only stored.
    */
   AddCenterFunction(GraphicsExpression.MethodSource outer,
      boolean cacheable) throws EvaluationException
      {
      super(cacheable);
      this.outer = outer;
      }


   protected Expression addCenter(Environment env, GraphicsExpression g2d, Expression object,
                                 Expression centerX,
                                 Expression centerY,
                                 Expression scaleW,
                                 Expression scaleH,
                                 Expression fitIntoBox) throws EvaluationException
      {
      // Conversion runs before the type check and outside the try, so a bad coordinate fails even
      // for a valid object, and its exception is not rewrapped with this function's name.
      Unit cx = CoreFunctions.toUnit(centerX);
      Unit cy = CoreFunctions.toUnit(centerY);
      Unit sx = CoreFunctions.toUnit(scaleW);
      Unit sy = CoreFunctions.toUnit(scaleH);

      // The flag is evaluated in env and passed to createFitted unchanged.
      boolean fit = TruthEvaluator.isTrue(env, fitIntoBox);

      if (object instanceof GraphicsObject)
      {
      GraphicsObject d = (GraphicsObject) object;
      try
         {
         // First, find the size of the segment.
         Drawable seg = d.getDrawable();
         // An object with no segment, or an empty one, has no bounds to fit, so nothing is drawn
         // and the call still returns NullValue.
         if (seg != null && seg.getBoundingBox() != null)
            {
            BoundingBox box = seg.getBoundingBox();

            // The source center and size come from the segment's box and the target from cx, cy,
            // sx, sy; the null is the rotation argument, so this variant never rotates.
            UnitMatrix u = UnitMatrix.createFitted(
               box.getCenterX(), box.getCenterY(),
               box.getWidth(), box.getHeight(),
               cx, cy, sx, sy,
               null, fit, env);

            // The transform sits after the save and before the object so that it is in effect for
            // the object; the restore then closes the pair.
            g2d.add(SaveGraphicsState.INSTANCE);
            g2d.add( new TransformObject(u) );
            g2d.add(d);
            g2d.add(RestoreGraphicsState.INSTANCE);
            }
         }
      catch (ConformanceException ce)
         {
         // Only this branch also hands env to the new exception.
         throw new EvaluationConformanceException("graphics.addCenter: Conformance Exception", ce,
                              this, env);
         }
      catch (NumericException ne)
         {
         throw new EvaluationNumericException("In graphics.addCenter:\n " +
                              ne, this);
         }
      catch (CalculationException ure)
         {
         throw new InvalidArgumentException("In graphics.addCenter: \n " +
                              ure.toString(), this);
         }

      // Reached both after drawing and after the silent skip, so the caller cannot tell which
      // happened.
      return NullValue.INSTANCE;
      }

   else
      throw new InvalidArgumentException("Invalid object type passed to graphics.addCenter." +
                            "  Type was " + object.getTypeName(), object);

   }



   /**
    * arg1 is the object, arg2 to arg5 are the center and scale, and arg6 is the fit flag; the cast
    * is unchecked, so a target that is not a GraphicsExpression raises ClassCastException.
    */
   protected Expression doMethod(Environment env, Expression target, Expression arg1, Expression arg2, Expression arg3, Expression arg4, Expression arg5, Expression arg6) throws EvaluationException {
      return addCenter(env, (GraphicsExpression)target, arg1, arg2, arg3, arg4, arg5, arg6);
   }
}
