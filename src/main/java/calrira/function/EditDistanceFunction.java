package calrira.function;

import calrira.expr.DimensionlessUnitExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.StringExpression;

/**
 * editDistance[str1, str2]: the Levenshtein distance, the least number of characters (code points)
 * to insert, delete or replace to turn one string into the other.
 */
class EditDistanceFunction extends BinaryFunction {
  EditDistanceFunction(CoreFunctions coreFunctions, boolean cacheable) {
    super(cacheable);
  }

  protected Expression apply(Environment env, Expression str1, Expression str2) {
    return DimensionlessUnitExpression.fromInt(distance(env, "editDistance", str1, str2, false, false));
  }

  /**
   * The edit distance of two string arguments, also counting the swap of two neighbouring
   * characters as one edit if transpositions is true (the Damerau distance, as optimal string
   * alignment), and comparing lower-cased strings if ignoreCase is true.
   */
  static int distance(Environment env, String name, Expression str1, Expression str2, boolean transpositions,
                      boolean ignoreCase) {
    if (!(str1 instanceof StringExpression) || !(str2 instanceof StringExpression))
      throw new EvaluationException(name + ": the arguments must be strings.  They were: " + env.format(str1) +
                                    " and " + env.format(str2), str1);
    String s1 = ((StringExpression) str1).getString();
    String s2 = ((StringExpression) str2).getString();
    if (ignoreCase) {
      // Locale.ROOT keeps lower-casing the same whatever the default locale is, e.g. a Turkish
      // default locale.
      s1 = s1.toLowerCase(java.util.Locale.ROOT);
      s2 = s2.toLowerCase(java.util.Locale.ROOT);
    }
    // Code points, not chars, so a character outside the Basic Multilingual Plane counts as one
    // edit.
    int[] a = s1.codePoints().toArray();
    int[] b = s2.codePoints().toArray();
    // d[i][j] is the distance between the first i code points of a and the first j of b.
    int[][] d = new int[a.length + 1][b.length + 1];
    // Column and row 0 hold the cost of reaching an empty prefix. An empty string's distance is
    // the other string's length.
    for (int i = 0; i <= a.length; i++)
      d[i][0] = i;
    for (int j = 0; j <= b.length; j++)
      d[0][j] = j;
    // Time and table size grow with the product of the two lengths.
    for (int i = 1; i <= a.length; i++)
      for (int j = 1; j <= b.length; j++) {
        int cost = (a[i - 1] == b[j - 1]) ? 0 : 1;
        d[i][j] = Math.min(Math.min(d[i - 1][j] + 1, d[i][j - 1] + 1), d[i - 1][j - 1] + cost);
        // Optimal string alignment: a swapped pair is never edited again. So "ca" to "abc" is 3,
        // not 2.
        if (transpositions && i > 1 && j > 1 && a[i - 1] == b[j - 2] && a[i - 2] == b[j - 1])
          d[i][j] = Math.min(d[i][j], d[i - 2][j - 2] + 1);
      }
    return d[a.length][b.length];
  }
}
