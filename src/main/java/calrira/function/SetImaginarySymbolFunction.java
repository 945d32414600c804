/*
 * Evaluates setImaginarySymbol[str]: once the security helper's global-flag check has run, a
 * non-empty string argument becomes the imaginary symbol in the default formatter's default
 * options, and the null value is returned.
 */
package calrira.function;

import calrira.expr.CalriraException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.NullValue;
import calrira.expr.StringExpression;

/**
 * setImaginarySymbol[str]: the symbol complex numbers are printed with, i by default (3 + 4 j).
 */
class SetImaginarySymbolFunction extends OneArgFunction {

  private final CoreFunctions coreFunctions;

  SetImaginarySymbolFunction(final CoreFunctions coreFunctions, final boolean cacheable) {
    super(cacheable);
    this.coreFunctions = coreFunctions;
  }

  protected Expression apply(final Environment env, final Expression arg0) throws CalriraException {
    // The permission check runs before the argument is examined.
    env.getSecurityHelper().checkSetGlobalFlag();
    // An empty string is refused along with non-strings, so this function never sets an empty
    // symbol.
    if (!(arg0 instanceof StringExpression) || ((StringExpression) arg0).getString().isEmpty())
      throw new EvaluationException("Argument to setImaginarySymbol[str] should be a non-empty "
        + "string.", arg0);
    // Only the default formatter's default options change, and the change applies to output
    // formatted with them from then on.
    env.getExpressionFormatterManager().getDefaultFormatter().getDefaultOptions()
      .setImaginarySymbol(((StringExpression) arg0).getString());
    return NullValue.INSTANCE;
  }
}
