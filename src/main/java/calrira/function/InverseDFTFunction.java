/*
 * Implements inverseDFT[x, divFactor, direction], registered under both InverseDFT and inverseDFT.
 * It mirrors DFT: x must be a list, the two options are read as ints, and the storage type of x
 * chooses among four FourierTransforms inverse routines. Complex and real arrays use their own
 * routines, and plain lists are split by whether every element is real.
 */
package calrira.function;

/********************************************************************************************************************************

   class InverseDFTFunction - inverseDFT function

 ********************************************************************************************************************************/


class InverseDFTFunction extends ThreeArgFunction
{
   private final MathFunctions owner;
   InverseDFTFunction(MathFunctions owner, boolean cacheable) throws calrira.expr.InvalidChildException, calrira.expr.EvaluationException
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
            throw new calrira.expr.EvaluationException("First argument to inverseDFT[x] must be an array of numbers.", this);

         // Reading both options first means a non-integer option is reported before any transform
         // work. The defaults of -1 and 1 come from MathFunctions.
         int divFactor = CoreFunctions.toInt(arg2);
         int direction = CoreFunctions.toInt(arg3);

         // ComplexArray is checked before RealArray, and isAllReal is consulted only for the
         // remaining plain lists. A list with any non-real element therefore ends in
         // inverseDftList.
         if (arg1 instanceof ComplexArray)
         {
            return FourierTransforms.inverseDftComplexArray((ComplexArray) arg1, divFactor, direction, env);
         }
         else if (arg1 instanceof RealArray)
         {
            return FourierTransforms.inverseDftRealArray((RealArray) arg1, divFactor, direction, env);
         }
         else
         {
            calrira.expr.ListExpression list = (calrira.expr.ListExpression) arg1;
            if (calrira.expr.ListUtils.isAllReal(list))
            {
               return FourierTransforms.inverseDftRealList(list, divFactor, direction, env);
            }
            else
            {
               return FourierTransforms.inverseDftList(list, divFactor, direction, env);
            }
         }
      }
      catch (calrira.errors.NotAnIntegerException nie)
      {
         // Reached only when one of the two option conversions above throws; the list argument was
         // already checked.
         throw new calrira.expr.EvaluationException("Arguments 2 and 3 to DFT[x, divFactor, direction] must be integers.", this);
      }
      catch (calrira.numeric.NumericException ne)
      {
         throw new calrira.expr.EvaluationException("Numeric exception in inverseDFT:\n  " + ne, this);
      }

   }
}
