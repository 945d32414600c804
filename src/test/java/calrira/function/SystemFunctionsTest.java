/*
 * Runs programs and compares their printed output or error text for seeded random numbers, bit
 * queries, Gray codes, unit and dimension lookups, display settings, version, sleep and JSON
 * parsing. A setting changed inside a program, such as the seed or dimension-name display, is set
 * again within that program before the values it affects are compared.
 */
package calrira.function;

import static calrira.Programs.assertError;
import static calrira.Programs.output;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Random numbers, bits, units and dimensions, and system functions (issue 5, jobs 13, 14, 15 and 18). */
public class SystemFunctionsTest {
	@Test
	public void randomNumbers() {
		// The same seed gives the same sequence.
		String draw = "[random[10], rand[5, 7], randomBits[8], randomFloat[], randomGaussian[], randomBytes[3]]";
		// Reseeding with 42 before each draw must repeat every generator. The two lists are
		// compared as strings, so one comparison covers all six.
		assertEquals("true\n", output("randomSeed[42]\na = " + draw + "\nrandomSeed[42]\nb = " + draw
			+ "\nprintln[toString[a] == toString[b]]"));
		// random[1] can only be 0, so random[n] draws below n; random[5, 7] is checked only to lie
		// within 5..7.
		assertEquals("true\ntrue\ntrue\n3\n", output("r = random[5, 7]\nprintln[r >= 5]\nprintln[r <= 7]\n"
			+ "println[random[1] == 0]\nprintln[length[randomBytes[3]]]"));
		assertError("random[0]", "Argument to random[n] should be a positive integer.");
		assertError("random[5, 1]", "high must not be less than low");
		assertError("randomSeed[1.5]", "Argument to randomSeed[x] must be a positive integer");
	}

	@Test
	public void bits() {
		// bitLength counts bits without the sign: 255 needs 8, 256 needs 9, -256 needs 8 and 0
		// needs 0. getBit[-1, 100] is 1 because a negative number's sign bits extend without end.
		// grayCode[3, 2] is the cycle of grayCode[3] started at 2.
		assertEquals("[8, 9, 8, 0]\n[1, 0, 1, 1]\n[true, false]\n[0, 1, 3, 2, 6, 7, 5, 4]\n[2, 6, 7, 5, 4, 0, 1, 3]\n",
			output("println[[bitLength[255], bitLength[256], bitLength[-256], bitLength[0]]]\n"
				+ "println[[getBit[5, 0], getBit[5, 1], getBit[5, 2], getBit[-1, 100]]]\n"
				+ "println[[getBitBool[5, 0], getBitBool[5, 1]]]\n"
				+ "println[toArray[grayCode[3]]]\nprintln[toArray[grayCode[3, 2]]]"));
		assertError("getBit[1, -1]", "Arguments to getBit[n, i] should be an integer and a non-negative bit index.");
		assertError("grayCode[\"a\"]", "Argument to grayCode[N] must be an integer.");
		assertError("bitLength[1.5]", "Argument to bitLength[n] should be an integer.");
	}

	@Test
	public void unitsAndDimensions() {
		// getExponent accepts a dimension name, a unit name or an index: m/s^2 gives -2 for "time"
		// and for "s", and index 0 gives length's exponent 1. getScale[3 inch] is 3 * 0.0254 =
		// 0.0762 in base units.
		assertEquals("true\ntrue\n[\"yard\", 0.9144 m]\ntrue\n1 m s^-1\n1 m s^-1\n[1, 0, -2, 0, 0, 0, 0]\n-2\n-2\n1\n"
				+ "0.0762\n[0.0762, 1 m s^-1]\n",
			output("println[units[inch] == units[m]]\nprintln[length[unitsWithValues[]] == length[units[]]]\n"
				+ "println[last[unitsWithValues[\"length\"]]]\nprintln[units[\"length\"] == units[m]]\nprintln[unit[3 inch/s]]\nprintln[unit[\"velocity\"]]\n"
				+ "println[dimensionsToArray[3 m/s^2]]\nprintln[getExponent[3 m/s^2, \"time\"]]\n"
				+ "println[getExponent[3 m/s^2, \"s\"]]\nprintln[getExponent[3 m/s^2, 0]]\n"
				+ "println[getScale[3 inch]]\nprintln[factorUnits[3 inch/s]]"));
		// baseDimensionNames lists dimension names and baseUnitNames unit names (DESIGN 11).
		assertEquals("[\"length\", \"mass\", \"time\"]\n[\"m\", \"kg\", \"s\"]\n[\"time\", 1 s]\n\"volume\"\n",
			output("println[array[first[baseDimensionNames[], 3]]]\nprintln[array[first[baseUnitNames[], 3]]]\n"
				+ "println[nth[dimensionsWithValues[], 2]]\nprintln[inputForm[last[dimensions[]]]]"));
		// The program restores the default delimiters and turns naming off before its last line,
		// which prints the plain form.
		assertEquals("3 m s^-1 (velocity)\n3 m s^-1 <velocity>\n3 m s^-1\n",
			output("showDimensionName[true]\nprintln[3 m/s]\nsetDimensionNameDelimiters[\" <\", \">\"]\n"
				+ "println[3 m/s]\nsetDimensionNameDelimiters[\" (\", \")\"]\nshowDimensionName[false]\nprintln[3 m/s]"));
		assertError("unit[[1]]", "Argument to unit[x] should be a unit, or a string naming a unit or a dimension.");
		assertError("getExponent[1 m, \"foo\"]", "should be the name or the index of a base dimension");
	}

	@Test
	public void system() {
		assertEquals("1.0-SNAPSHOT\n0\nnull\nxyz (undefined) + 1\nxyz + 1\n",
			output("println[CalriraVersion[]]\nprintln[CalriraGeneration[]]\nprintln[sleep[0.01 s]]\n"
				+ "showUndefinedSymbols[true]\nprintln[xyz + 1]\nshowUndefinedSymbols[false]\nprintln[xyz + 1]"));
		// The JSON text is escaped at three levels, Java, program string and JSON, so the u0041
		// escape reaches the parser intact and prints as A.
		assertEquals("[1, 2.5, true, null, \"xA\"]\n2\n",
			output("d = parseJSON[\"{\\\"a\\\": [1, 2.5, true, null, \\\"x\\\\u0041\\\"], \\\"b\\\": {}}\"]\n"
				+ "println[parseJSON[\"[1, 2.5, true, null, \\\"x\\\\u0041\\\"]\"]]\nprintln[length[keys[d]]]"));
		assertError("parseJSON[\"[1,\"]", "parseJSON: Unexpected end of the text");
		assertError("parseJSON[3]", "Argument to parseJSON should be a string.");
		assertError("sleep[3 m]", "Argument to sleep[time] must have dimensions of time.");
	}
}
