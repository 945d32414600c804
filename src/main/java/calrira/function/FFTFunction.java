/*
 * Implements FFT[x, divFactor, direction] by choosing one of four FourierTransforms FFT routines.
 * The choice depends on whether x is a ComplexArray, a RealArray, a plain list of only real
 * values, or any other list. Non-list input, non-integer options and numeric failures each become
 * an EvaluationException naming FFT.
 */
package calrira.function;

/********************************************************************************************************************************

   class FFTFunction - FFT function

 ********************************************************************************************************************************/


class FFTFunction extends ThreeArgFunction
{
   private final MathFunctions owner;
   FFTFunction(MathFunctions owner, boolean cacheable) throws calrira.expr.InvalidChildException, calrira.expr.EvaluationException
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
            throw new calrira.expr.EvaluationException("First argument to FFT[x] must be an array of numbers.", this);

         // divFactor and direction are read as ints before any transform starts, so a bad option
         // fails fast. When the call omits them, MathFunctions supplies -1 and 1.
         int divFactor = CoreFunctions.toInt(arg2);
         int direction = CoreFunctions.toInt(arg3);

         // Stored array types are matched first and passed through without unpacking. A plain list
         // is scanned by isAllReal so that an all-real list can use the real routine; a list
         // holding even one complex value takes fftList.
         if (arg1 instanceof ComplexArray)
         {
            return FourierTransforms.fftComplexArray((ComplexArray) arg1, divFactor, direction, env);
         }
         else if (arg1 instanceof RealArray)
         {
            return FourierTransforms.fftRealArray((RealArray) arg1, divFactor, direction, env);
         }
         else
         {
            calrira.expr.ListExpression list = (calrira.expr.ListExpression) arg1;
            if (calrira.expr.ListUtils.isAllReal(list))
            {
               return FourierTransforms.fftRealList(list, divFactor, direction, env);
            }
            else
            {
               return FourierTransforms.fftList(list, divFactor, direction, env);
            }
         }
      }
      catch (calrira.errors.NotAnIntegerException nie)
      {
         // NotAnIntegerException can only come from the two toInt calls above, hence the message
         // names arguments 2 and 3.
         throw new calrira.expr.EvaluationException("Arguments 2 and 3 to FFT[x, divFactor, direction] must be integers.", this);
      }
      catch (calrira.numeric.NumericException ne)
      {
         throw new calrira.expr.EvaluationException("Numeric exception in FFT:\n  " + ne, this);
      }

   }
}
