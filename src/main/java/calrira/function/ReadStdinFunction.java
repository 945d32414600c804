package calrira.function;

import java.io.IOException;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.StringValue;

/**
 * readStdin[]: reads standard input to its end and returns it as one string (splitLines splits it
 * into lines).
 */
class ReadStdinFunction extends NoArgFunction {
  ReadStdinFunction(CoreFunctions coreFunctions, boolean cacheable) {
    super(cacheable);
  }

  protected Expression doNoArgFunction(Environment env) {
    try {
      return new StringValue(new String(System.in.readAllBytes()));
    } catch (IOException e) {
      throw new EvaluationException("readStdin[]: cannot read standard input: " + e.getMessage());
    }
  }
}
