/*
 * Runs programs through the Programs helpers and compares their printed output or error text. The
 * areas are console output, line input, string slicing and searching, regular expressions, Unicode
 * characters and segmentation, and bytes, digests and encodings. Standard input is supplied by
 * swapping System.in for a byte stream. Dialog input comes from a lambda installed as the
 * environment's input manager. Many strings hold a supplementary character written as a surrogate
 * pair, so counts by code point and by UTF-16 unit differ.
 */
package calrira.function;

import static calrira.Programs.assertError;
import static calrira.Programs.output;
import static calrira.Programs.printingTo;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigInteger;

import org.junit.Test;

import calrira.io.InputHandler;
import calrira.parser.Calrira;

/**
 * The output and input, string, regular expression, character and byte functions of
 * CoreFunctions, run from programs.
 */
public class StringFunctionsTest {
	/** Runs the program with the text as standard input. */
	static String runWithStdin(String program, String stdin) {
		InputStream old = System.in;
		// System.in is shared by the whole process, so the finally block restores it even when the
		// program fails. getBytes encodes with the platform default charset.
		System.setIn(new ByteArrayInputStream(stdin.getBytes()));
		try {
			return output(program);
		} finally {
			System.setIn(old);
		}
	}

	@Test
	public void outputAndInput() {
		// print adds no line break and println[] prints one on its own, so "a" and 3 share the
		// first line.
		assertEquals("a3\nx\n[1, \"b\"]\n", output("print[\"a\"]; print[1+2]; println[]; println[\"x\"]; println[[1, \"b\"]]"));
		// input reads the console by default; readStdin reads all of standard input.
		assertEquals("Ada\n", runWithStdin("n = input[\"Name? \"]\nprintln[n]", "Ada\nrest\n"));
		assertEquals("[\"one\", \"two\"]\n", runWithStdin("println[splitLines[readStdin[]]]", "one\ntwo\n"));
		// The editor's dialog answers through the input manager, with the suggested answer.
		InputHandler dialog = (prompt, suggested) -> prompt.equals("cancel") ? null : prompt + "=" + suggested;
		StringBuilder out = new StringBuilder();
		Calrira calrira = printingTo(out);
		calrira.getEnvironment().setInputManager(dialog);
		calrira.parseString("println[input[\"a\"]]; println[input[\"b\", 7]]; println[input[\"cancel\"]]");
		assertEquals("a=null\nb=7\nundef\n", out.toString());
	}

	@Test
	public void readStdinAfterInputGetsTheRestOfTheInput() {
		// input must take only one line, so readStdin still receives the remaining two.
		assertEquals("line2\nline3\n", runWithStdin("n = input[\"\"]\nprint[readStdin[]]", "Ada\nline2\nline3\n"));
	}

	@Test
	public void strings() {
		// Worked counts: the middle character is a surrogate pair, so length gives 3 code points
		// and lengthRaw gives 4 units. indexOf of "b" after the pair is 2 by code point and 3 by
		// unit. substr stops before its end index: 7 to 12 of "Hello, World" is "World".
		String program = "s = \"Hello, World\"\n" +
			"println[[length[\"a\uD83D\uDE00b\"], lengthRaw[\"a\uD83D\uDE00b\"], length[[1, 2, 3]]]]\n" +
			"println[[substr[s, 7, 12], substring[\"a\uD83D\uDE00bc\", 1, 3], substrLen[s, 0, 5], substrRaw[\"a\uD83D\uDE00b\", 1, 3]]]\n" +
			"println[[left[s, 5], right[s, 5], left[\"ab\", 5]]]\n" +
			"println[[indexOf[s, \"o\"], indexOf[s, \"o\", 5], lastIndexOf[s, \"o\"], lastIndexOf[s, \"o\", 7], indexOf[s, \"z\"]]]\n" +
			"println[[indexOf[\"\uD83D\uDE00ab\", \"b\"], indexOfRaw[\"\uD83D\uDE00ab\", \"b\"]]]\n" +
			"println[[startsWith[s, \"Hell\"], startsWith[s, \"World\", 7], endsWith[s, \"d\"], endsWith[s, \"x\"]]]\n" +
			"println[[trim[\"  x y \\n\"], uc[\"stra\u00DFe\"], lc[\"ABC\"]]]\n" +
			"println[[split[\",\", \"a,,b\"], splitLines[\"one\ntwo\r\nthree\n\"]]]\n" +
			"println[[join[\"-\", [1, \"b\", 3]], joinstr[[\"a\", \"b\"]]]]\nprintln[joinln[[\"a\", \"b\"]]]\n" +
			"println[[repeat[\"ab\", 3], padLeft[\"7\", 3, \"0\"], padRight[\"ab\", 4, \".\"]]]\n" +
			"println[[reverse[\"a\uD83D\uDE00b\"], reverse[[1, 2, 3]], reverseWords[\"hello big world\"]]]\n" +
			"println[[editDistance[\"kitten\", \"sitting\"], editDistance[\"ab\", \"ba\"], editDistanceDamerau[\"ab\", \"ba\"], " +
			"editDistanceDamerau[\"AB\", \"ba\", true]]]\n" +
			"println[[parseInt[\" -42\"], parseInt[\"ff\", 16]]]\n";
		// editDistance counts turning "ab" into "ba" as 2 edits and the Damerau form as 1. With
		// true, "AB" against "ba" is also 1, so case is not counted. uc expands the sharp s to two
		// letters, and split keeps the empty field between adjacent commas. splitLines accepts a
		// CR LF ending and gives no empty element after the final line break.
		assertEquals("[3, 4, 3]\n" +
					 "[\"World\", \"\uD83D\uDE00b\", \"Hello\", \"\uD83D\uDE00\"]\n" +
					 "[\"Hello\", \"World\", \"ab\"]\n" +
					 "[4, 8, 8, 4, -1]\n" +
					 "[2, 3]\n" +
					 "[true, true, true, false]\n" +
					 "[\"x y\", \"STRASSE\", \"abc\"]\n" +
					 "[[\"a\", \"\", \"b\"], [\"one\", \"two\", \"three\"]]\n" +
					 "[\"1-b-3\", \"ab\"]\na\nb\n" +
					 "[\"ababab\", \"007\", \"ab..\"]\n" +
					 "[\"b\uD83D\uDE00a\", [3, 2, 1], \"world big hello\"]\n" +
					 "[3, 2, 1, 1]\n" +
					 "[-42, 255]\n", output(program));
	}

	@Test
	public void stringErrors() {
		assertError("length[3]", "length[x]: the argument must be a string or a list");
		// The end index 5 lies past the end of "abc", which raises an error rather than being
		// clipped.
		assertError("substr[\"abc\", 2, 5]", "outside the string of length 3");
		assertError("left[\"abc\", -1]", "non-negative integer");
		assertError("indexOf[\"abc\", 1]", "must be strings");
		assertError("parseInt[\"\"]", "is not an integer in base 10");
		assertError("parseInt[\"12\", 99]", "base must be an integer from 2 to 36");
		assertError("padLeft[\"a\", 3, \"xy\"]", "single-character string");
		assertError("uc[5]", "uc[str]: the argument must be a string");
		assertError("join[\",\", \"abc\"]", "must be a list");
	}

	@Test
	public void regularExpressions() {
		// Backslashes are escaped twice, once for Java and once for the program's string literal,
		// so the regex itself receives \s and \w.
		String program = "r = regex[\"[0-9]+\"]\n" +
			"println[split[r, \"a1b22c\"]]\n" +
			"println[split[regex[\"\\\\s*,\\\\s*\"], \"x , y,z\"]]\n" +
			"println[subst[r, \"#\", \"a1b22c\"]]\n" +
			"println[subst[regex[\"(\\\\w+)@(\\\\w+)\"], \"$2 at $1\", \"me@home\"]]\n" +
			"println[subst[regex[\"a\", \"i\"], \"-\", \"aAa\", 2]]\n" +
			"println[subst[\".\", \"!\", \"a.b.c\"]]\n";
		// The flag "i" ignores case and the count 2 limits replacement to the first two matches,
		// turning "aAa" into "--a". A plain string pattern is literal, so "." matches only dots.
		assertEquals("[\"a\", \"b\", \"c\"]\n[\"x\", \"y\", \"z\"]\na#b#c\nhome at me\n--a\na!b!c\n", output(program));
		assertError("regex[\"(a\"]", "Bad regular expression");
		assertError("regex[\"a\", \"q\"]", "Unknown regular expression flag 'q'");
		assertError("split[3, \"a\"]", "First argument to split must be a pattern or a string.");
		assertError("subst[3, \"a\", \"b\"]", "the pattern must be a regex or a string");
	}

	@Test
	public void charactersAndUnicode() {
		// A letter followed by a combining mark: two code points that compose into one.
		String decomposed = "e\u0301";
		String program = "println[[char[65], char[\"A\"], char[[72, 105]], chars[\"a\uD83D\uDE00\"], charsRaw[\"\uD83D\uDE00\"]]]\n" +
			"println[charList[\"a\uD83D\uDE00b\"]]\n" +
			"println[[charName[\"a\"], charNames[\"A1\"], charBlock[955], charBlocks[\"a\"]]]\n" +
			"println[[charCategoryShort[\"A\"], charCategoriesShort[\"a1\"], charCategoryLong[32], charCategoriesLong[\"a.\"]]]\n" +
			"println[[length[normalizeUnicode[\"" + decomposed + "\"]], length[normalizeUnicode[\"\u00E9\", \"NFD\"]], " +
			"normalizeUnicode[[\"" + decomposed + "\", \"x\"], \"NFC\"]]]\n" +
			"println[[toASCII[\"b\u00FCcher.example\"], toASCIIHigh[\"plain.example\"]]]\n" +
			"println[[graphemeList[\"" + decomposed + "x\"], graphemeLength[\"" + decomposed + "x\"]]]\n" +
			"println[[wordList[\"Hi, you.\"], wordList[\"Hi you\", \"en-US\"]]]\n" +
			"println[[sentenceList[\"One. Two?\"], lineBreakList[\"a b\"], sentenceList[\"A. B\", \"en\"], lineBreakList[\"a b\", \"en\"]]]\n";
		// Default normalization composes the pair to length 1, while NFD splits the precomposed
		// letter into 2. graphemeList keeps the pair together as one element.
		assertEquals("[\"A\", 65, \"Hi\", [97, 128512], [55357, 56832]]\n" +
					 "[\"a\", \"\uD83D\uDE00\", \"b\"]\n" +
					 "[\"LATIN SMALL LETTER A\", [\"LATIN CAPITAL LETTER A\", \"DIGIT ONE\"], \"GREEK\", [\"BASIC_LATIN\"]]\n" +
					 "[\"Lu\", [\"Ll\", \"Nd\"], \"Space_Separator\", [\"Lowercase_Letter\", \"Other_Punctuation\"]]\n" +
					 "[1, 2, [\"\u00E9\", \"x\"]]\n" +
					 "[\"xn--bcher-kva.example\", \"plain.example\"]\n" +
					 "[[\"" + decomposed + "\", \"x\"], 2]\n" +
					 "[[\"Hi\", \",\", \" \", \"you\", \".\"], [\"Hi\", \" \", \"you\"]]\n" +
					 "[[\"One. \", \"Two?\"], [\"a \", \"b\"], [\"A. \", \"B\"], [\"a \", \"b\"]]\n", output(program));
		assertError("charName[\"ab\"]", "charName: expected a one-character string or an integer code point");
		assertError("char[-1]", "char: expected a one-character string or an integer code point");
		assertError("normalizeUnicode[\"x\", \"NFQ\"]", "Unknown Unicode normalization method");
		assertError("toASCIIHigh[\"a b\"]", "Cannot convert");
		assertError("wordList[\"a\", 3]", "must be a string indicating a locale");
	}

	@Test
	public void graphemesKeepFlagsAndEmojiModifiersTogether() {
		// Six code points make four graphemes and three make two, so some clusters hold more than
		// one code point, as the single two-unit-pair first element shows.
		assertEquals("[4, 2]\n[\"\uD83D\uDC4D\uD83C\uDFFD\", \"x\"]\n",
			output("println[[graphemeLength[char[[101,769,97,127467,127479,98]]], graphemeLength[char[[128077,127997,120]]]]]\n"
				+ "println[graphemeList[char[[128077,127997,120]]]]"));
	}

	@Test
	public void bytesDigestsAndEncodings() {
		String md5 = "900150983cd24fb0d6963f7d28e17f72";
		// By default stringToBytes gives the accented letter 2 bytes, and bytesToString reverses
		// it.
		String program = "b = stringToBytes[\"\u00E9\"]\n" +
			"println[[length[b], bytesToString[b], bytesToString[[104, 105]], bytesToString[stringToBytes[\"\u00E9\", \"UTF-16BE\"], \"UTF-16BE\"]]]\n" +
			"println[[messageDigest[\"abc\", \"MD5\"], messageDigestInt[\"abc\", \"MD5\"], length[messageDigestBytes[\"abc\", \"SHA-256\"]]]]\n" +
			"println[[URLEncode[\"a b&c\"], URLDecode[\"a+b%26c\"], URLEncode[\"\u00E9\", \"ISO-8859-1\"]]]\n" +
			"println[[hashCode[\"abc\"], hashCode[[1, 2]] == hashCode[[1, 2]], hashCode[regex[\"a\"]]]]\n";
		// The expected integer is the hexadecimal digest read in base 16 by BigInteger. hashCode
		// of "abc" matches Java's String hash: 97 * 31^2 + 98 * 31 + 99 = 96354. A regex has no
		// hash and gives undef.
		assertEquals("[2, \"\u00E9\", \"hi\", \"\u00E9\"]\n" +
					 "[\"" + md5 + "\", " + new BigInteger(md5, 16) + ", 32]\n" +
					 "[\"a+b%26c\", \"a b&c\", \"%E9\"]\n" +
					 "[96354, true, undef]\n", output(program));
		assertError("messageDigest[\"abc\", \"NOPE\"]", "unknown digest algorithm \"NOPE\"");
		assertError("stringToBytes[\"a\", \"nope\"]", "Unsupported encoding in call to stringToBytes");
		// 300 lies outside a byte's range, so conversion stops with an error rather than wrapping.
		assertError("bytesToString[[300]]", "Data did not fit into a byte");
		assertError("URLEncode[3]", "Arguments to URLEncode must both be strings");
	}
}
