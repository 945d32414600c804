package calrira.function;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;

import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.StringValue;
import calrira.io.ConsoleHandler;

/**
 * readStdin[]: reads standard input to its end and returns it as one string (splitLines splits it
 * into lines), through the console's reader when input[] reads the console.
 */
class ReadStdinFunction extends NoArgFunction {
  ReadStdinFunction(CoreFunctions coreFunctions, boolean cacheable) {
    super(cacheable);
  }

  protected Expression doNoArgFunction(Environment env) {
    try {
      // When input[] reads the console, its reader is used rather than a second reader over
      // System.in.
      Reader in = env.getInputManager() instanceof ConsoleHandler
        ? ((ConsoleHandler) env.getInputManager()).getReader() : new InputStreamReader(System.in);
      StringWriter text = new StringWriter();
      // Blocks until the end of input. Empty input yields an empty string, and the reader is left
      // open.
      in.transferTo(text);
      return new StringValue(text.toString());
    } catch (IOException e) {
      throw new EvaluationException("readStdin[]: cannot read standard input: " + e.getMessage());
    }
  }
}
