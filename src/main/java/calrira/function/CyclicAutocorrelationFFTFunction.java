/*
 * Implements cyclicAutocorrelationFFT[x]. The list is held as a ComplexArray, transformed forward
 * with the FFT, multiplied by its conjugate and transformed back. Because both transforms are
 * discrete and of the same length, lags wrap around the end of the data instead of being padded.
 */
package calrira.function;

/********************************************************************************************************************************

   class CyclicAutocorrelationFFTFunction - cyclicAutocorrelationFFT function

 ********************************************************************************************************************************/


class CyclicAutocorrelationFFTFunction extends OneArgFunction
{
   private final MathFunctions owner;
   CyclicAutocorrelationFFTFunction(MathFunctions owner, boolean cacheable) throws calrira.expr.InvalidChildException, calrira.expr.EvaluationException
   {
      super(cacheable);
      this.owner = owner;
   }


   protected calrira.expr.Expression apply(calrira.expr.Environment env, calrira.expr.Expression arg1)
      throws calrira.expr.CalriraException
   {
      try
      {
         //  Check inputs
         if (!(arg1 instanceof calrira.expr.ListExpression))
            throw new calrira.expr.EvaluationException("First argument to autocorrelationFFT[x] must be an array of numbers.", this);

         ComplexArray temp;
         // A ComplexArray argument is used directly and any other list is converted first, so both
         // transforms below always receive a ComplexArray.
         if (arg1 instanceof ComplexArray)
            temp = (ComplexArray) arg1;
         else
            temp = new ComplexArray((calrira.expr.ListExpression) arg1);

         // Transform, multiply by the conjugate, and transform back
         temp = FourierTransforms.fftComplexArray(temp, -1, 1, env);
         temp = temp.multiply(temp.conjugate());
         // Both transforms use divFactor -1 and direction 1. These are the same values
         // MathFunctions sets as defaults for DFT, FFT and their inverses, so the forward and back
         // steps pair up the way those defaults do.
         return FourierTransforms.inverseFftComplexArray(temp, -1, 1, env);
      }
      catch (calrira.numeric.NumericException ne)
      {
         throw new calrira.expr.EvaluationException("Numeric exception in autocorrelationFFT:\n  " + ne, this);
      }

   }
}
