package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.expr.Environment;
import calrira.expr.EvaluationConformanceException;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.InvalidArgumentException;
import calrira.expr.NullValue;
import calrira.function.CoreFunctions;
import calrira.function.FourArgMethod;
import calrira.numeric.CalculationException;
import calrira.numeric.NumericException;
import calrira.units.Unit;

/**
 *  This is an Expression that represents the "fillRectSides[g, x1, y1, x2,
 *  y2]" function.  It fills a rectangle between the specified x, y corners
 *  (top right and bottom left) in the current fill paint.
 *
 */
class FillRectSidesFunction extends FourArgMethod
   {
   /**
    * Kept from construction and never read here.
    */
   final private GraphicsExpression.MethodSource outer;

   FillRectSidesFunction(GraphicsExpression.MethodSource outer,boolean cacheable) throws InvalidArgumentException, EvaluationConformanceException
      { super(cacheable); this.outer = outer; }


   /**
    *  Actually carry out the function
    */

   protected Expression fillRectSides(Environment env, GraphicsExpression g2d,
                                            Expression x1, Expression y1,
                                            Expression x2, Expression y2) throws EvaluationException
      {
      try
         {
         // Conversion runs inside the try, so its exceptions are mapped the same way as those of
         // the subtraction and the constructor.
         Unit xx1 = CoreFunctions.toUnit(x1);
         Unit xx2 = CoreFunctions.toUnit(x2);
         Unit yy1 = CoreFunctions.toUnit(y1);
         Unit yy2 = CoreFunctions.toUnit(y2);

         // Width and height are signed differences, x2 minus x1 and y2 minus y1; corners (5, 5)
         // and (1, 2) give width -4 and height -3, which are not normalized here.
         Unit width = calrira.units.UnitMath.subtract(xx2, xx1);
         Unit height = calrira.units.UnitMath.subtract(yy2, yy1);

         // The true flag selects a filled rectangle, and g2d.outline is read now, so a later change
         // of the outline does not affect this rectangle.
         RectangleObject rect = new RectangleObject(xx1, yy1, width, height, true,
                                                    g2d.outline);

         // The rectangle is queued on g2d, not drawn now; a successful call always returns
         // NullValue.
         g2d.add(rect);
         }
      catch (ConformanceException ce)
         {
         // Only conformance errors carry the function name and the environment.
         throw new EvaluationConformanceException("graphics.fillRectSides: Conformance Exception", ce,
                              this, env);
         }
      catch (NumericException ne)
         {
         // Numeric and calculation errors are rethrown with no function name in the message.
         throw new InvalidArgumentException(ne.toString(), this);
         }
      catch (CalculationException ure)
         {
         throw new InvalidArgumentException(ure.toString(), this);
         }

      return NullValue.INSTANCE;
      }


   protected Expression doMethod(Environment env, Expression target, Expression arg1, Expression arg2, Expression arg3, Expression arg4) throws EvaluationException {
      // The first argument is always cast to GraphicsExpression.
      return fillRectSides(env, (GraphicsExpression)target, arg1, arg2, arg3, arg4);
   }
}
