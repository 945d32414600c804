/*
 * Runs short programs and compares the formatted value of r, or the error text, for sort with its
 * orderers, lexical collation, set operations and dictionaries. The r helper reads back only r, so
 * each program ends by assigning it.
 */
package calrira.function;

import static calrira.Programs.error;
import static calrira.Programs.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Sorting and comparing (sort, lexicalSort, lexicalCompare, byColumn, ...), sets and dictionaries. */
public class SortAndSetFunctionsTest {
	/** The formatted value of the last variable assigned, r, after a program ran. */
	private static String r(String program) {
		return value(program, "r");
	}

	@Test
	public void sortByDefaultWithAFunctionAndWithAnOrderer() {
		assertEquals("[1, 2, 3]", r("r = sort[[3, 1, 2]]"));
		assertEquals("[[1], [1, 5], [2, 1]]", r("r = sort[[[2, 1], [1, 5], [1]]]"));
		// Values with units sort by magnitude: 1 cm, shown as 1/100 m, comes before 2 m.
		assertEquals("[1/100 m, 2 m]", r("r = sort[[2 m, 1 cm]]"));
		assertEquals("[\"a\", \"b\", \"c\"]", r("r = sort[[\"c\", \"a\", \"b\"]]"));
		// A function f[a, b] gives the order by its sign; sort is stable.
		assertEquals("[3, 2, 1]", r("f[a, b] := b - a\nr = sort[[1, 3, 2], getFunction[\"f\", 2]]"));
		// byColumn[0] compares only the first column, so the two rows starting with 1 keep their
		// input order, [1, "b"] before [1, "a"], as a stable sort must. byColumns in the next case
		// breaks that tie by column 1.
		assertEquals("[[1, \"b\"], [1, \"a\"], [2, \"c\"]]",
			r("f[a, b] := a - b\nr = sort[[[2, \"c\"], [1, \"b\"], [1, \"a\"]], byColumn[0]]"));
		assertEquals("[[1, \"a\"], [1, \"b\"], [2, \"c\"]]",
			r("r = sort[[[2, \"c\"], [1, \"b\"], [1, \"a\"]], byColumns[[0, 1]]]"));
		// byLength orders by size: "a" has 1, "ccc" has 3 and the list has 4.
		assertEquals("[\"a\", \"ccc\", [1, 2, 3, 4]]", r("r = sort[[[1, 2, 3, 4], \"ccc\", \"a\"], byLength[]]"));
		assertEquals("[1, 2, 3]", r("r = sort[[3, 1, 2], getDefaultComparator[]]"));
		// The third argument is handed to the function as data.
		assertEquals("[3, 2, 1]", r("g[a, b, d] := d * (a - b)\nr = sort[[1, 3, 2], getFunction[\"g\", 3], -1]"));
		// sorted[list, orderer] takes the orderer as sort does.
		assertEquals("[true, false, true]", r("f[a, b] := b - a\nc = getDefaultComparator[]\n"
			+ "r = [sorted[[1, 2, 2], c], sorted[[2, 1], c], sorted[[2, 1], getFunction[\"f\", 2]]]"));
	}

	@Test
	public void lexicalSortAndCompare() {
		// Collation puts "Banana" between "apple" and "cherry". Plain code-point order would put
		// an upper-case letter before every lower-case one.
		assertEquals("[\"apple\", \"Banana\", \"cherry\"]", r("r = lexicalSort[[\"cherry\", \"Banana\", \"apple\"]]"));
		assertEquals("[\"apple\", \"Banana\"]", r("r = lexicalSort[[\"Banana\", \"apple\"], \"en\"]"));
		assertEquals("[-1, 1, 0]", r("r = [lexicalCompare[\"apple\", \"Banana\"], lexicalCompare[\"b\", \"a\", \"en\"], "
			+ "lexicalCompare[\"x\", \"x\"]]"));
	}

	@Test
	public void sortErrors() {
		assertTrue(error("r = sort[[1, \"a\"]]").contains("not comparable"));
		assertTrue(error("r = sort[[1, 2], 5]").contains("Second argument to sort must be a proc."));
		assertTrue(error("r = byColumns[[-1]]").contains("must be an array of non-negative integers"));
		assertTrue(error("r = byColumn[\"a\"]").contains("must be a non-negative integer"));
		assertTrue(error("f[a, b] := \"x\"\nr = sort[[1, 2], getFunction[\"f\", 2]]").contains("must return a number"));
	}

	@Test
	public void sets() {
		// Duplicates are dropped, and each value appears once.
		assertEquals("{1, 2, 3}", r("r = toSet[[1, 2, 2, 3, 1]]"));
		assertEquals("{1, 2, 3}", r("r = union[toSet[[1, 2]], toSet[[2, 3]]]"));
		assertEquals("{2}", r("r = intersection[toSet[[1, 2]], toSet[[2, 3]]]"));
		assertEquals("[1, true, false]", r("a = toSet[[1, 2]]\nb = toSet[[2, 3]]\nr = [intersectionSize[a, b], "
			+ "setsIntersect[a, b], setsIntersect[a, toSet[[5]]]]"));
		// setDifference and symmetricDifference also take lists.
		assertEquals("[{1, 3}, {1, 4}]", r("r = [setDifference[[1, 2, 3], [2]], symmetricDifference[[1, 2], [2, 4]]]"));
		assertEquals("[true, true, false, true]", r("a = toSet[[1]]\nb = toSet[[1, 2]]\n"
			+ "r = [isSubset[a, b], isSubset[b, b], isProperSubset[b, b], isProperSubset[a, b]]"));
		// union of two plain values with units is the interval between them, with the midpoint 7/2
		// m as its main value.
		assertEquals("[2 .. 7/2 .. 5] m", r("r = union[2 m, 5 m]"));
		// common keeps the order of the first list: [2, 4], not [4, 2].
		assertEquals("[[2, 4], [3]]", r("r = [common[[1, 2, 3, 4], [4, 2, 5]], common[[1, 2, 3], [2, 3], [3, 1]]]"));
		assertTrue(error("r = union[toSet[[1]], 5]").contains("must both be sets or both conformal units"));
		assertTrue(error("r = isSubset[[1], [1]]").contains("Arguments to isSubset[a,b] must both be sets."));
	}

	@Test
	public void dictionaries() {
		assertEquals("{}", r("r = dict[]"));
		// The repeated pair ["a", 1] gives a single entry.
		assertEquals("{\"a\" -> 1, \"b\" -> [2, 3]}", r("r = toDict[[[\"a\", 1], [\"b\", [2, 3]], [\"a\", 1]]]"));
		assertEquals("[\"a\", \"b\"]", r("r = keys[toDict[[[\"a\", 1], [\"b\", 2]]]]"));
		// Iterating a dictionary yields [key, value] pairs that unpack into k and v; the values
		// sum to 1 + 3 = 4.
		assertEquals("4", r("s = 0\nfor [k, v] = toDict[[[\"a\", 1], [\"b\", 3]]] { s = s + v }\nr = s"));
		assertTrue(error("r = toDict[[1, 2]]").contains("each element must be a [key, value] pair"));
		assertTrue(error("r = keys[[1]]").contains("keys[dict]: the argument must be a dictionary"));
	}

	@Test
	public void enumerateReadsOnce() {
		assertEquals("6", r("s = 0\nfor x = enumerate[[1, 2, 3]] { s = s + x }\nr = s"));
	}
}
