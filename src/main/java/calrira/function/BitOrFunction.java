/*
 * Implements bitOr[n, m]. Both arguments are converted to integers, combined by
 * BitwiseOperations.or and returned as a dimensionless number.
 */
package calrira.function;

import calrira.expr.DimensionlessUnitExpression;
import calrira.numeric.BitwiseOperations;

/*****
   class BitOrFunction - Function which bitwise-ORs its arguments
*****/

class BitOrFunction extends BinaryFunction
{
   private final MathFunctions owner;
   BitOrFunction(MathFunctions owner, boolean cacheable) throws calrira.expr.EvaluationException
   {
      super(cacheable);
      this.owner = owner;
   }


   protected calrira.expr.Expression apply(calrira.expr.Environment env, calrira.expr.Expression a, calrira.expr.Expression b) throws calrira.expr.CalriraException
   {
      try
      {
         // Example: bitOr[12, 10] gives 14, since 1100 OR 1010 is 1110. If either conversion
         // fails, the OR is never reached.
         return DimensionlessUnitExpression.fromNumeric(BitwiseOperations.or(CoreFunctions.toInteger(a), CoreFunctions.toInteger(b)));
      }
      catch (calrira.errors.NotAnIntegerException nie)
      {
         // env.format renders both arguments, so the message shows the call with the values that
         // were actually given.
         throw new calrira.expr.EvaluationException("Arguments to bitOr[n,m] must be integers.  Arguments were bitOr[" +
                                         env.format(a) + ", " + env.format(b) + "]",
                                         this);
      }
   }
}
