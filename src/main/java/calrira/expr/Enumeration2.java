package calrira.expr;

/**
 * The enumeration that enumerating expressions (lists, sets, generators)
 * hand out.
 */
public interface Enumeration2 extends Enumeration {
}
