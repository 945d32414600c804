package calrira.expr;

/**
 * A list whose elements are computed as they are enumerated.  Code that
 * needs every element at once (ArrayUtils.toList) enumerates it into a plain
 * list instead of using it directly.
 */
public interface LazyListExpression extends ListExpression {
}
