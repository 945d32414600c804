package calrira.function;

/** substrRaw[str, start, end] (also substringRaw): substr counting UTF-16 units. */
class SubstrRawFunction extends SubstrFunction {
  SubstrRawFunction(CoreFunctions coreFunctions, boolean cacheable) {
    // This variant counts UTF-16 units and reads the third argument as an end index.
    super("substrRaw[str, start, end]", true, false);
  }
}
