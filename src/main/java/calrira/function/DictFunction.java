/*
 * Creates an empty DictionaryValue with no arguments to read. The cacheable flag goes to
 * NoArgFunction unchanged.
 */
package calrira.function;

import calrira.expr.DictionaryValue;
import calrira.expr.Environment;
import calrira.expr.Expression;

/**
 * dict[]: a new, empty dictionary.
 */
class DictFunction extends NoArgFunction {
  DictFunction(CoreFunctions coreFunctions, boolean cacheable) {
    super(cacheable);
  }

  protected Expression doNoArgFunction(Environment env) {
    return new DictionaryValue();
  }
}
