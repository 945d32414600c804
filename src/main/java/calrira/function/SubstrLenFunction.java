package calrira.function;

/**
 * substrLen[str, start, length] (also substringLen): the length characters (code points) from
 * index start.
 */
class SubstrLenFunction extends SubstrFunction {
  SubstrLenFunction(CoreFunctions coreFunctions, boolean cacheable) {
    // This variant counts code points and reads the third argument as a length.
    super("substrLen[str, start, length]", false, true);
  }
}
