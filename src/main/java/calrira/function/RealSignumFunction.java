/*
 * Implements realSignum[x]. It takes the signum of x's numeric scale and returns it as a
 * dimensionless number when that sign is real, and UNDEFINED otherwise.
 */
package calrira.function;

import calrira.expr.DimensionlessUnitExpression;

/*****
   class RealSignumFunction - real sign function for real numbers
*****/

class RealSignumFunction extends OneArgFunction
{
   private final MathFunctions owner;
   RealSignumFunction(MathFunctions owner, boolean cacheable) throws calrira.numeric.NumericException
   {
      super(cacheable);
      this.owner = owner;
   }


   protected calrira.expr.Expression apply(calrira.expr.Environment env, calrira.expr.Expression a) throws calrira.expr.CalriraException, calrira.numeric.NumericException
   {
      try
      {
         // Only the scale is used, so a value with units still gives a bare dimensionless sign.
         calrira.numeric.Numeric sign = calrira.numeric.NumericMath.signum(CoreFunctions.toUnit(a).getScale());

         if (sign.isReal())
            return DimensionlessUnitExpression.fromNumeric(sign);

         // A sign that is not real yields UNDEFINED rather than an error.
         return calrira.expr.Constants.UNDEFINED;
      }
      catch (calrira.expr.EvaluationException ee)
      {
         // Conversion failures from toUnit become UNDEFINED instead of an error, unlike signum,
         // which lets them propagate.
         return calrira.expr.Constants.UNDEFINED;
      }
   }
}
