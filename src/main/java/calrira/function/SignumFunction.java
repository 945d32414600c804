/*
 * Implements signum[x]. It converts x to a unit value, applies UnitMath.signum to the whole unit,
 * and rebuilds an expression from the result with BasicUnitExpression.construct.
 */
package calrira.function;

import calrira.expr.BasicUnitExpression;
import calrira.units.UnitMath;

/********************************************************************************************************************************

   class SignumFunction - the sign/signum function

 ********************************************************************************************************************************/


class SignumFunction extends OneArgFunction
{
   private final MathFunctions owner;
   SignumFunction(MathFunctions owner, boolean cacheable) throws calrira.numeric.NumericException, calrira.expr.EvaluationException
   {
      super(cacheable);
      this.owner = owner;
   }


   protected calrira.expr.Expression apply(calrira.expr.Environment env, calrira.expr.Expression a) throws calrira.expr.CalriraException, calrira.numeric.NumericException
   {
      // There is no try block here, so an argument that toUnit cannot convert raises its exception
      // to the caller, whereas realSignum turns such failures into UNDEFINED.
      return BasicUnitExpression.construct(UnitMath.signum(CoreFunctions.toUnit(a)));
   }
}
