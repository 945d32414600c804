/*
 * Implements autocorrelationFFT[x] as a one-argument function. It rejects anything that is not a
 * list, then hands the list and the environment to FourierTransforms.autocorrelation and returns
 * that result unchanged.
 */
package calrira.function;

/********************************************************************************************************************************

   class AutocorrelationFFTFunction - autocorrelationFFT function

 ********************************************************************************************************************************/


class AutocorrelationFFTFunction extends OneArgFunction
{
   private final MathFunctions owner;
   AutocorrelationFFTFunction(MathFunctions owner, boolean cacheable) throws calrira.expr.InvalidChildException, calrira.expr.EvaluationException
   {
      super(cacheable);
      this.owner = owner;
   }


   protected calrira.expr.Expression apply(calrira.expr.Environment env, calrira.expr.Expression arg1) throws calrira.expr.CalriraException
   {
      try
      {
         //  Check inputs
         if (!(arg1 instanceof calrira.expr.ListExpression))
            throw new calrira.expr.EvaluationException("First argument to autocorrelationFFT[x] must be an array of numbers.", this);

         // No transform is done here, unlike cyclicAutocorrelationFFT. The list goes over as it
         // is, whether it is a ComplexArray, a RealArray or a plain list.
         return FourierTransforms.autocorrelation((calrira.expr.ListExpression) arg1, env);
      }
      catch (calrira.numeric.NumericException ne)
      {
         // Numeric failures come back as an EvaluationException tied to this function, so the
         // caller sees which call failed.
         throw new calrira.expr.EvaluationException("Numeric exception in autocorrelationFFT:\n  " + ne, this);
      }

   }
}
