/*
 * Runs programs that wrap Java values, call their methods and construct Java objects with new, and
 * compares the printed results. They cover library values that print, enumerate in for loops and
 * convert back, arguments converted in both directions, equality of wrapped values, and the
 * messages raised when no method or constructor fits.
 */
package calrira.java;

import static calrira.Programs.error;
import static calrira.Programs.run;
import static calrira.Programs.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import calrira.expr.Environment;

/** Java objects in programs: wrapped values, method calls and construction with new. */
public class JavaObjectsTest {
	@Test
	public void libraryValuesPrintEnumerateAndConvertBack() {
		// The bytes of "hé" are 104, 195 and 169, which sum to 468 in s.
		Environment env = run("b = stringToBytes[\"h\u00e9\", \"UTF-8\"]\ns = 0\nfor x = b { s = s + x }\n"
			+ "t = bytesToString[b, \"UTF-8\"]\nv = toVector[[1, 2, 3]]\nn = 0\nfor x = v { n = n + x }\n"
			+ "c = sort[[3, 1, 2], getDefaultComparator[]]");
		assertEquals("[104, 195, 169]", value(env, "b"));
		assertEquals("468", value(env, "s"));
		assertEquals("h\u00e9", value(env, "t"));
		// A Vector prints as its class name and size rather than its elements.
		assertEquals("JavaVector:java.util.Vector[3]", value(env, "v"));
		assertEquals("6", value(env, "n"));
		assertEquals("[1, 2, 3]", value(env, "c"));
	}

	@Test
	public void methodsAndConstructorsConvertBothWays() {
		// Each call result comes back as a calrira value: numbers, strings, booleans and values
		// with units.
		Environment env = run("v = new java.util.Vector\nv.add[3]\nv.add[\"x\"]\nn = v.size[]\n"
			+ "sb = new java.lang.StringBuilder[\"ab\"]\nsb.append[\"c\"]\ns = sb.toString[]\n"
			+ "t = new java.lang.StringBuilder[].append[7].append[2.5].append[true].toString[]\n"
			+ "h = new java.util.HashMap\nh.put[\"k\", 3 m]\nu = h.get[\"k\"]\n"
			+ "a = new java.lang.String[[104, 105], 0, 2]\nbool = new java.lang.Boolean[\"true\"]\n"
			+ "it = h.keySet[].iterator[]\nhn = it.hasNext[]\n"
			+ "o = new java.io.ByteArrayOutputStream\no.writeBytes[toSet[[104]]]\nw = o.toString[]\n"
			+ "p = new calrira.graphics.GraphicsPoint[3 m, 4 m]\npx = p.getX[]");
		assertEquals("2", value(env, "n"));
		assertEquals("abc", value(env, "s"));
		assertEquals("abc", value(env, "sb"));
		// Appending 7, 2.5 and true gives "72.5true".
		assertEquals("72.5true", value(env, "t"));
		assertEquals("3 m", value(env, "u"));
		// The list fills the byte array of String(bytes, offset, length): 104, 105 spell "hi".
		assertEquals("hi", value(env, "a"));
		assertEquals("true", value(env, "bool"));
		// hasNext is declared in a hidden class; it is called through Iterator.
		assertEquals("true", value(env, "hn"));
		// A set fills an array parameter, and a value with units a Unit parameter.
		assertEquals("h", value(env, "w"));
		assertEquals("3 m", value(env, "px"));
	}

	@Test
	public void equalityComparesTheJavaValues() {
		// Equal Java contents compare equal; a Random against a StringBuilder is false.
		assertEquals("[false, true, false, true, false]", value("a = [toVector[[1, 2]] == toVector[[1, 3]], "
			+ "toVector[[1, 2]] == toVector[[1, 2]], stringToBytes[\"ab\", \"UTF-8\"] == stringToBytes[\"ac\", \"UTF-8\"], "
			+ "stringToBytes[\"ab\", \"UTF-8\"] == stringToBytes[\"ab\", \"UTF-8\"], "
			+ "new java.util.Random == new java.lang.StringBuilder[\"b\"]]", "a"));
	}

	@Test
	public void unmatchedArgumentsGiveJavaMappersMessage() {
		assertTrue(error("v = new java.util.Vector\nv.elementAt[\"x\"]").contains("Cannot convert value x"));
		// The only one-argument Random constructor takes a long, which "x" cannot become.
		assertTrue(error("r = new java.util.Random[\"x\"]").contains("to long."));
		assertTrue(error("r = new java.lang.StringBuilder[[1, 2]]").contains("Cannot convert value [1, 2]"));
		assertTrue(error("r = new java.lang.StringBuilder[\"a\", \"b\"]").contains(
			"no constructor of java.lang.StringBuilder takes 2 argument(s)"));
		assertTrue(error("r = new no.such.Klass").contains("Cannot make a new no.such.Klass"));
	}
}
