package calrira.function;

/** substrLenRaw[str, start, length] (also substringLenRaw): substrLen counting UTF-16 units. */
class SubstrLenRawFunction extends SubstrFunction {
  SubstrLenRawFunction(CoreFunctions coreFunctions, boolean cacheable) {
    // This variant counts UTF-16 units and reads the third argument as a length.
    super("substrLenRaw[str, start, length]", true, true);
  }
}
