/*
 * Runs short programs and compares printed results for exact integers and rationals, floats, unit
 * names with prefixes and plurals, and complex values with units. It also checks the errors for
 * units that do not conform, and that a units file set with setUnitsFile is read before the
 * program and its errors name the file's line.
 */
package calrira.units;

import static calrira.Programs.run;
import static calrira.Programs.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import calrira.errors.CalriraEvaluationException;
import calrira.parser.Calrira;

/** Numbers and units in programs: exact arithmetic, floats, unit names and conformance. */
public class UnitsTest {
	@Test
	public void exactIntegersAndRationals() {
		assertEquals("1/2", value("a = 1/3 + 1/6", "a"));
		// Integers do not overflow: 2^100 prints in full.
		assertEquals("1267650600228229401496703205376", value("a = 2^100", "a"));
		assertEquals("3", value("a = (2^100 + 3) - 2^100", "a"));
		// Power binds tighter than unary minus: -(2^2), not (-2)^2.
		assertEquals("-4", value("a = -2^2", "a"));
		// A negative exponent stays an exact rational.
		assertEquals("1/8", value("a = 2^-3", "a"));
	}

	@Test
	public void floatsStayFloats() {
		assertEquals("3.0", value("a = 1.5 * 2", "a"));
		assertEquals("3.5", value("a = 7 / 2.0", "a"));
		assertEquals("0.001", value("a = 1e-3", "a"));
	}

	@Test
	public void unitNamesPrefixesAndPlurals() {
		assertEquals("3000 m", value("a = 3 kilometers", "a"));
		// Different length units compare by value: 2 feet equal 24 inches.
		assertEquals("true", value("a = 2 feet == 24 inch", "a"));
		assertEquals("1/1000 s", value("a = 1 ms", "a"));
		assertEquals("5 m s^-1", value("a = 10 m / (2 s)", "a"));
		assertEquals("true", value("a = 1 km < 1 mile", "a"));
		// Each inch is 0.0254 m, so two print as 0.0508 m.
		assertEquals("0.0508 m", value("a = 2 inches", "a"));
	}

	@Test
	public void complexValuesCompareAndPrintWithUnits() {
		assertEquals("[true, true, false, false]", value("z = 3 + 4 i; a = [2 i == 2 i, z == 3 + 4 i, z != 3 + 4 i, z == 3 + 5 i]", "a"));
		String printed = value("a = inputForm[conjugate[(1 - 2 i) m]]", "a");
		assertEquals("(1 + 2 i) m", printed);
		// The inputForm text parses back to a value equal to the original.
		assertEquals("true", value("a = " + printed + " == conjugate[(1 - 2 i) m]", "a"));
	}

	@Test
	public void nonConformingUnitsNameBothDimensions() {
		try {
			value("a = 3 m + 2 s", "a");
			fail();
		} catch (CalriraEvaluationException e) {
			assertTrue(e.toString(), e.toString().contains("(m and s)"));
		}
		try {
			value("a = 2 ^ (1 m)", "a");
			fail();
		} catch (CalriraEvaluationException e) {
			assertTrue(e.toString(), e.toString().contains("Exponent"));
		}
	}

	@Test
	public void anotherUnitsFileIsReadBeforeTheProgram() throws Exception {
		File units = File.createTempFile("units", ".txt");
		units.deleteOnExit();
		// The file declares a dimension, a unit with a trailing comment, and a name for the
		// dimension.
		Files.writeString(units.toPath(), "dimension length m\nunit furlong 201 m  # about\nname distance m\n");
		Calrira calrira = new Calrira();
		calrira.setUnitsFile(units.getPath());
		// 2 furlongs at 201 m each give 402 m.
		assertEquals("402 m", value(run(calrira, "a = 2 furlongs"), "a"));
		assertEquals("inch", value(run(calrira, "b = inch"), "b"));
		try {
			Files.writeString(units.toPath(), "unit nothing 2 zorgs\n");
			Calrira broken = new Calrira();
			broken.setUnitsFile(units.getPath());
			broken.parseString("a = 1");
			fail();
		} catch (CalriraEvaluationException e) {
			assertTrue(e.toString(), e.toString().contains("on line 1: Not a unit"));
		}
	}
}
