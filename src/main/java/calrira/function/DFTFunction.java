/*
 * Implements DFT[x, divFactor, direction]. After checking that x is a list and converting the two
 * integer options, it picks the FourierTransforms routine that fits how x is stored. ComplexArray
 * and RealArray inputs go to the array routines. Any other list goes to the real-list routine when
 * every element is real, and to the general list routine otherwise.
 */
package calrira.function;

/********************************************************************************************************************************

   class DFTFunction - DFT function

 ********************************************************************************************************************************/


class DFTFunction extends ThreeArgFunction
{
   private final MathFunctions owner;
   DFTFunction(MathFunctions owner, boolean cacheable) throws calrira.expr.InvalidChildException, calrira.expr.EvaluationException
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
            throw new calrira.expr.EvaluationException("First argument to DFT[x] must be an array of numbers.", this);

         // Both options are converted before the dispatch. A non-integer option raises
         // NotAnIntegerException, which the first catch turns into a usage message; MathFunctions
         // gives both options defaults of -1 and 1.
         int divFactor = CoreFunctions.toInt(arg2);
         int direction = CoreFunctions.toInt(arg3);

         // The order of tests decides the routine. A ComplexArray is handled as complex even if
         // its values happen to be real, and isAllReal is consulted only for lists that are
         // neither array type.
         if (arg1 instanceof ComplexArray)
         {
            return FourierTransforms.dftComplexArray((ComplexArray) arg1, divFactor, direction, env);
         }
         else if (arg1 instanceof RealArray)
         {
            return FourierTransforms.dftRealArray((RealArray) arg1, divFactor, direction, env);
         }
         else
         {
            calrira.expr.ListExpression list = (calrira.expr.ListExpression) arg1;
            if (calrira.expr.ListUtils.isAllReal(list))
            {
               return FourierTransforms.dftRealList(list, divFactor, direction, env);
            }
            else
            {
               return FourierTransforms.dftList(list, divFactor, direction, env);
            }
         }
      }
      catch (calrira.errors.NotAnIntegerException nie)
      {
         // Only NotAnIntegerException from the two option conversions reaches this message; a bad
         // first argument has already been reported above.
         throw new calrira.expr.EvaluationException("Arguments 2 and 3 to DFT[x, divFactor, direction] must be integers.", this);
      }
      catch (calrira.numeric.NumericException ne)
      {
         throw new calrira.expr.EvaluationException("Numeric exception in DFT:\n  " + ne, this);
      }

   }
}
