/*
 * Evaluates addSides, placing a graphics object into the box spanned by two corner points. The
 * corners are turned into a center (their average) and a size (the absolute difference), and these
 * go with the object's own drawable box into createFitted, which yields the placement matrix. The
 * object is then appended between a save entry with that transform and a restore entry. Failures
 * in the drawing step are rethrown as evaluation exceptions naming graphics.addSides, and the
 * method returns NullValue when it completes.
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
 *  This is an Expression that represents the "addSides[g, x1, y1, x2, y2,
 *  fitIntoPixels]" function.  It draws one (or zero) graphics
 *  objects in a box between the specified x, y corners (top right and bottom
 *  left) fitting the contents into the box.
 *
 */
class AddSidesFunction extends SixArgMethod
   {
   final private GraphicsExpression.MethodSource outer;

   AddSidesFunction(GraphicsExpression.MethodSource outer,
      boolean cacheable) throws EvaluationException
      {
      super(cacheable);
      // Only stored; cacheable goes to SixArgMethod.
      this.outer = outer;
      }


   protected Expression addSides(Environment env, GraphicsExpression g2d, Expression object,
                                 Expression x1, Expression y1,
                                 Expression x2, Expression y2,
                                 Expression fitIntoBox) throws EvaluationException
      {
      // These conversions run before the type check and outside the try, so their errors are not
      // rewrapped here.
      Unit oxx1 = CoreFunctions.toUnit(x1);
      Unit oyy1 = CoreFunctions.toUnit(y1);
      Unit oxx2 = CoreFunctions.toUnit(x2);
      Unit oyy2 = CoreFunctions.toUnit(y2);

      boolean fit = TruthEvaluator.isTrue(env, fitIntoBox);

      if (object instanceof GraphicsObject)
      {
      GraphicsObject d = (GraphicsObject) object;
      try
         {
         // First, find the size of the segment.
         Drawable seg = d.getDrawable();
         // A null or empty segment means nothing is drawn, yet NullValue is still returned.
         if (seg != null && seg.getBoundingBox() != null)
            {
            BoundingBox box = seg.getBoundingBox();

            // For corners (2, 8) and (10, 4), the center is (6, 6) with width 8 and height 4;
            // because of the absolute value, swapping the corners gives the same box. The null
            // leaves the drawing unrotated.
            UnitMatrix u = UnitMatrix.createFitted(
               box.getCenterX(), box.getCenterY(),
               box.getWidth(), box.getHeight(),
               calrira.units.UnitMath.average(oxx1, oxx2), // Avg X
               calrira.units.UnitMath.average(oyy1, oyy2), // Avg Y
               calrira.units.UnitMath.absolute( calrira.units.UnitMath.subtract(oxx1, oxx2) ), // Width
               calrira.units.UnitMath.absolute( calrira.units.UnitMath.subtract(oyy1, oyy2) ), // Height
               null,
               fit, env);

            // The transform entry must come between the save and the object so that it applies to
            // the object, and the restore follows it.
            g2d.add(SaveGraphicsState.INSTANCE);
            g2d.add( new TransformObject(u) );
            g2d.add(d);
            g2d.add(RestoreGraphicsState.INSTANCE);
            }
         }
      catch (ConformanceException ce)
         {
         // A unit mismatch between corner coordinates, for example in subtract or average, is
         // reported through this branch with env attached.
         throw new EvaluationConformanceException("graphics.addSides: Conformance Exception", ce,
                              this, env);
         }
      catch (NumericException ne)
         {
         throw new EvaluationNumericException("In graphics.addSides:\n " +
                              ne, this);
         }
      catch (CalculationException ure)
         {
         throw new InvalidArgumentException("In graphics.addSides: \n " +
                              ure.toString(), this);
         }

      // Returned after a draw and after a silent skip alike.
      return NullValue.INSTANCE;
      }

   else
      throw new InvalidArgumentException("Invalid object type passed to graphics.addSides." +
                            "  Type was " + object.getTypeName(), object);

   }



   /**
    * arg1 is the object, arg2 to arg5 are x1, y1, x2, y2, and arg6 is the fit flag; target is cast
    * unchecked.
    */
   protected Expression doMethod(Environment env, Expression target, Expression arg1, Expression arg2, Expression arg3, Expression arg4, Expression arg5, Expression arg6) throws EvaluationException {
      return addSides(env, (GraphicsExpression)target, arg1, arg2, arg3, arg4, arg5, arg6);
   }
}
