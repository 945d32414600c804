package calrira.function;

import calrira.expr.EnumerationState;
import calrira.expr.StringExpression;
import calrira.expr.StringValue;
import calrira.text.StringUtils;

/**
 * Splits a string at each occurrence of a separator string (taken literally), for split[str, str].
 */
class StringSplitter {
  /**
   * The pieces between the separators, empty ones included: "a,,b," split by "," gives
   * ["a", "", "b", ""].  An empty separator splits into characters (code points).
   */
  static EnumerationState split(StringExpression str, String separator) {
    String s = str.getString();
    EnumerationState ret = new EnumerationState(4);
    // An empty separator would match at every index without advancing, so it is handled on its
    // own.
    if (separator.isEmpty()) {
      int length = StringUtils.length(s);
      // Indexing by code points keeps a surrogate pair together as one piece.
      for (int i = 0; i < length; i++)
        ret.appendChild(new StringValue(StringUtils.charAt(s, i)));
      return ret;
    }
    int start = 0;
    // The search resumes after each separator, so matches never overlap: "aaa" split by "aa" gives
    // ["", "a"].
    for (int end = s.indexOf(separator); end >= 0; end = s.indexOf(separator, start)) {
      ret.appendChild(new StringValue(s.substring(start, end)));
      start = end + separator.length();
    }
    // The rest of the string is always added, so a string without the separator gives one piece
    // and "" gives [""].
    ret.appendChild(new StringValue(s.substring(start)));
    return ret;
  }
}
