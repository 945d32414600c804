/*
 * Runs programs through Calrira.parseString and compares printed variable values or error text.
 * The tests cover user functions with default arguments, block bodies, redefinition and scoping,
 * and which line a syntax or run error names, including errors inside blocks and function bodies.
 */
package calrira.parser;

import static calrira.Programs.error;
import static calrira.Programs.run;
import static calrira.Programs.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import calrira.errors.CalriraEvaluationException;
import calrira.expr.Environment;

/** The interpreter: running programs through parseString, the way the editor does. */
public class CalriraTest {
	@Test
	public void userFunctionsWithDefaults() {
		// f[20] takes y's default of 2: 20 times 2 plus 1 is 41; f[3, 4] is 13.
		Environment env = run("f[x, y=2] := x*y + 1\na = f[20]\nb = f[3, 4]\n");
		assertEquals("41", value(env, "a"));
		assertEquals("13", value(env, "b"));
	}

	@Test
	public void blockBodiesAndRedefinition() {
		// The second definition replaces the first: g[3] is 3 plus 4, 7.
		assertEquals("7", value("g[x] := { t = x + 1\n t * 2 }\ng[x] := x + 4\nr = g[3]", "r"));
		// A function's locals do not leak, and its parameters hide globals only inside it.
		Environment env = run("x = 10\nh[x] := { t = x\n t }\nr = h[5]");
		assertEquals("10", value(env, "x"));
		assertNull(env.getVariable("t"));
	}

	@Test
	public void syntaxErrorRunsNothingAndNamesItsLine() {
		Calrira calrira = new Calrira();
		try {
			calrira.parseString("a = 1\nb = (2 +\n");
			fail();
		} catch (CalriraEvaluationException e) {
			assertTrue(e.toString(), e.toString().startsWith("Error on line 2:"));
		}
		assertFalse(calrira.getEnvironment().isVariableDefined("a"));
	}

	@Test
	public void unclosedBracketIsASyntaxErrorOnItsLine() {
		assertTrue(error("a = 1\nprintln[a]\nprintln[(1 + 2]").startsWith("Error on line 3: Expected ')'"));
		assertTrue(error("a = 1\nprintln[a]\nf[x := 3").startsWith("Error on line 3: Expected ']'"));
	}

	@Test
	public void oversizedLiteralIsASyntaxErrorOnItsLine() {
		assertTrue(error("a = 1\nx = 1e99999999999").startsWith("Error on line 2: Number out of range"));
		// An oversized loop level is reported on its own line, like an oversized number.
		assertTrue(error("a = 1\nfor x = [1] { next 99999999999 }").startsWith("Error on line 2: Not a loop level"));
	}

	@Test
	public void errorInABlockNamesTheLineOfItsStatement() {
		assertTrue(error("a = 1\nfor x = [1, 2, 3] {\ny = x\nz = nosuch[x]\n}").startsWith("Error on line 4: Unknown"));
		assertTrue(error("f[x] := {\ny = x\nz = nosuch[x]\n}\nf[1]").startsWith("Error on line 3: Unknown"));
	}

	@Test
	public void unknownFunctionAndWrongArgumentCount() {
		assertTrue(error("a = 1\nq = nosuch[3]").contains("line 2: Unknown function nosuch[3]"));
		assertTrue(error("f[x] := x\nf[1, 2]").contains("line 2:"));
	}
}
