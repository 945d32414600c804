/*
 * Implements inverseFFT[x, divFactor, direction], registered as InverseFFT and inverseFFT. It
 * validates that x is a list, converts the two options to ints, then sends x to the inverse FFT
 * routine matching its storage. There are four routines: complex array, real array, all-real list
 * and general list. Integer and numeric failures are rethrown as EvaluationExceptions bound to
 * this function.
 */
package calrira.function;

/********************************************************************************************************************************

   class InverseFFTFunction - inverseFFT function

 ********************************************************************************************************************************/


class InverseFFTFunction extends ThreeArgFunction
{
   private final MathFunctions owner;
   InverseFFTFunction(MathFunctions owner, boolean cacheable) throws calrira.expr.InvalidChildException, calrira.expr.EvaluationException
   {
      super(cacheable);
      this.owner = owner;
   }


   protected calrira.expr.Expression apply(calrira.expr.Environment env, calrira.expr.Expression arg1, calrira.expr.Expression arg2, calrira.expr.Expression arg3)
      throws calrira.expr.CalriraException
   {
      try
      {
         //  Check inputs
         if (!(arg1 instanceof calrira.expr.ListExpression))
            throw new calrira.expr.EvaluationException("First argument to inverseFFT[x] must be an array of numbers.", this);

         // Both options are needed by every branch, so they are converted once up front.
         // MathFunctions defaults them to -1 and 1 when omitted.
         int divFactor = CoreFunctions.toInt(arg2);
         int direction = CoreFunctions.toInt(arg3);

         // The dispatch order is complex array, real array, then plain lists tested by isAllReal.
         // For example, a plain list of three real numbers goes to inverseFftRealList.
         if (arg1 instanceof ComplexArray)
         {
            return FourierTransforms.inverseFftComplexArray((ComplexArray) arg1, divFactor, direction, env);
         }
         else if (arg1 instanceof RealArray)
         {
            return FourierTransforms.inverseFftRealArray((RealArray) arg1, divFactor, direction, env);
         }
         else
         {
            calrira.expr.ListExpression list = (calrira.expr.ListExpression) arg1;
            if (calrira.expr.ListUtils.isAllReal(list))
            {
               return FourierTransforms.inverseFftRealList(list, divFactor, direction, env);
            }
            else
            {
               return FourierTransforms.inverseFftList(list, divFactor, direction, env);
            }
         }
      }
      catch (calrira.errors.NotAnIntegerException nie)
      {
         // Thrown only for a non-integer divFactor or direction; the first argument's type was
         // handled by the earlier check.
         throw new calrira.expr.EvaluationException("Arguments 2 and 3 to FFT[x, divFactor, direction] must be integers.", this);
      }
      catch (calrira.numeric.NumericException ne)
      {
         throw new calrira.expr.EvaluationException("Numeric exception in inverseFFT:\n  " + ne, this);
      }

   }
}
