/*
 * Reseeds the shared CoreFunctions.random generator from an integer argument once the
 * environment's security helper allows it.
 */
package calrira.function;

import calrira.errors.NotAnIntegerException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.errors.CalriraEvaluationException;
import calrira.expr.NullValue;

class RandomSeedFunction extends OneArgFunction {
  private final CoreFunctions coreFunctions;

  RandomSeedFunction(CoreFunctions coreFunctions, boolean cacheable) throws CalriraEvaluationException, EvaluationException {
    super(cacheable);
    this.coreFunctions = coreFunctions;
  }


  protected Expression apply(Environment environment, Expression firstArg)
    throws CalriraException
  {
    try {
      // The permission check comes first, so a refused call leaves the seed untouched even when
      // the argument is valid.
      environment.getSecurityHelper().checkRandomSeed();

      long seedVal = CoreFunctions.toLong(firstArg);
      // random is reached through the class, so the new seed governs every later draw from that
      // one generator.
      CoreFunctions.random.setSeed(seedVal);
      return NullValue.INSTANCE;
    } catch (NotAnIntegerException nfe) {
      throw new EvaluationException("Argument to randomSeed[x] must be a positive integer", firstArg);
    }
  }
}
