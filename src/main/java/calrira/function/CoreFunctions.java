/*
 * Builds the table of built-in functions for the expression language, and supplies the conversion,
 * random and formatting helpers that the function classes share. A static field creates one
 * CoreFunctions object, and its private constructor calls registerFunctions. That method binds
 * each name to one or more function objects through addFunction, sometimes shares one object
 * between alias names, and sets default argument values with setDefaultValue before registering.
 * The static to* helpers unwrap an Expression argument into a Java or numeric type and throw a
 * typed exception when the argument is not a unit value. randomInt and randomBigInteger draw from
 * one shared Random, and the four format* helpers render a unit value against a conformal
 * conversion unit as a string, recursing into enumerating arguments.
 */
package calrira.function;

import calrira.security.SecurityContext;
import calrira.numeric.Fraction;
import calrira.numeric.NumberFormatter;
import calrira.numeric.NumericException;
import calrira.numeric.NumericMath;
import calrira.numeric.CalriraInteger;
import calrira.numeric.Numeric;
import calrira.numeric.RealNumber;
import calrira.numeric.UnitConversionException;
import calrira.errors.InvalidTypeException;
import calrira.errors.NotAnIntegerException;
import calrira.errors.RealValueException;
import calrira.expr.DimensionlessUnitExpression;
import calrira.expr.ChildrenExpression;
import calrira.expr.EvaluationConformanceException;
import calrira.expr.Constants;
import calrira.expr.EnumeratingExpression;
import calrira.expr.Enumeration2;
import calrira.expr.EnumerationState;
import calrira.expr.EvaluationException;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.InvalidChildException;
import calrira.expr.ListExpression;
import calrira.expr.NumericExpressionException;
import calrira.expr.UnitExpression;
import calrira.expr.StringValue;
import calrira.expr.StringExpression;
import calrira.java.JavaArrayValue;
import calrira.units.UnitMath;
import calrira.units.Unit;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Random;

public class CoreFunctions extends FunctionSource {

  /**
   * One generator with package access, shared by randomInt and randomBigInteger, so every draw
   * they make advances the same sequence.
   */
  static final Random random = new Random();

  /**
   * Charset name used by toByteArray to encode strings, and the text of the shared utf8Text
   * default value.
   */
  private static final String encodingName = "UTF8";

  /**
   * Java runs static initializers in textual order, so this field must stay above the instance
   * field: building instance runs registerFunctions, which passes utf8Text as a default value and
   * would see null if this line came later. The same StringValue object serves as the default for
   * URLEncode, URLDecode, stringToBytes and bytesToString.
   */
  private static final StringExpression utf8Text = new StringValue(encodingName);

  /** The function source instance to use. */
  public final static FunctionSource instance = new CoreFunctions();
        


  /**
   *  Create the core function source.
   */
  private CoreFunctions() {

    // Passes the source's name to the FunctionSource constructor before any function is added.
    super("BuiltinFunctionSource");
    // Registration runs inside the constructor, so the static instance already holds every
    // function once class initialization finishes.
    registerFunctions();
  }


  /**
   *  Actually add all the functions to this FunctionSource
   */
  private void registerFunctions() {

    // Several names, such as input, regex, subst, sort and min, are passed to addFunction more
    // than once, each time with a different function class. Every call adds a separate entry under
    // that name rather than replacing the earlier one.
    addFunction("input", new InputFunction(this, false));
    addFunction("input", new InputFunction2(this, false));
    addFunction("readStdin", new ReadStdinFunction(this, false));
    addFunction("print", new OutputFunction(this, false));
    addFunction("println", new OutputlnFunction(this, false));
    // println gets two function objects, while print gets only OutputFunction.
    addFunction("println", new OutputlnFunction2(this, false));

    // The Raw variants registered beside the plain names (lengthRaw, charsRaw, substrRaw,
    // indexOfRaw) are separate function classes, not aliases of the plain ones.
    addFunction("length", new LengthFunction(this, true));
    addFunction("lengthRaw", new LengthRawFunction(this, true));

    // Since toArray is just a variant name for array, make them both be the same
    // function.
    ToArrayFunction toArray = new ToArrayFunction(this, true);
    // One object is passed under both names, so any default value set on it would apply to array
    // and to toArray alike.
    addFunction("array", toArray);
    addFunction("toArray", toArray);

    addFunction("toSet", new ToSetFunction(this, true));
    addFunction("toDict", new ToDictFunction(this, true));

    // regex and subst each get two classes under one name, in the same pattern as input.
    addFunction("regex", new RegexFunction(this, true));
    addFunction("regex", new RegexFunction2(this, true));

    addFunction("subst", new SubstFunction(this, true));
    addFunction("subst", new SubstFunction2(this, true));

    addFunction("split", new SplitFunction(this, true));
    addFunction("splitLines", new SplitLinesFunction(this, true));
    addFunction("join", new JoinFunction(this, true));
    addFunction("joinln", new JoinlnFunction(this, true));
    addFunction("joinstr", new JoinStrFunction(this, true));

    // select is registered twice, once with each of two classes.
    addFunction("select", new SelectFunction(this, false));
    addFunction("select", new SelectFunction2(this, false));

    addFunction("enumerate", new EnumerateFunction(this, false));
    addFunction("keys", new KeysFunction(this, false));
    // sort is bound to three function objects, while sorted and reverse each have one.
    addFunction("sort", new SortDefaultFunction(this, false));
    addFunction("sort", new SortFunction(this, false));
    addFunction("sort", new SortWithOrdererFunction(this, false));
    addFunction("sorted", new SortedFunction(this, false));
    addFunction("reverse", new ReverseFunction(this, false));


    addFunction("byColumn", new ByColumnFunction(this, false));
    addFunction("byColumns", new ByColumnsFunction(this, false));
    addFunction("byLength", new ByLengthFunction(this, false));

    // random and rand share this object, and they share randomFunction2 below as well, so each
    // name ends up with both objects.
    RandomFunction randomFunction = new RandomFunction(this, false);
    addFunction("random", randomFunction);
    addFunction("rand", randomFunction);

    addFunction("randomBits", new RandomBitsFunction(this, false));
    addFunction("randomBytes", new RandomBytesFunction(this, false));

    // A second object that is also added under both random and rand, after the bit, byte and
    // sign-free helpers, mirroring the alias pair above.
    RandomFunction2 randomFunction2 = new RandomFunction2(this, false);
    addFunction("random", randomFunction2);
    addFunction("rand", randomFunction2);

    addFunction("randomFloat", new RandomFloatFunction(this, false));
    addFunction("randomGaussian",new RandomGaussianFunction(this, false));
    addFunction("randomSeed", new RandomSeedFunction(this, false));

    // The bit helpers are registered with true as the second constructor argument, like the string
    // functions, while the random functions pass false.
    addFunction("bitLength", new BitLengthFunction(this, true));
    addFunction("getBit", new GetBitFunction(this, true));
    addFunction("getBitBool", new GetBitBoolFunction(this, true));

    // oldToString and newToString each get two classes, the second of each pair being a further
    // overload under the same name.
    addFunction("oldToString", new OldToStringFunction(this, false));
    addFunction("oldToString", new OldToStringFunction2(this, false));
    addFunction("newToString", new NewToStringFunction(this, false));
    addFunction("newToString", new NewToStringFunction2(this, false));

    addFunction("flatten", new FlattenFunction(this, false));

    // units and unitsWithValues each receive two classes; for units the second-numbered class is
    // added before the first.
    addFunction("units", new UnitsFunction2(this, false));
    addFunction("units", new UnitsFunction(this, false));
    addFunction("unitsWithValues", new UnitsWithValuesFunction(this, false));
    addFunction("unitsWithValues", new UnitsWithValuesFunction2(this, false));



    addFunction("dimensions", new DimensionsFunction(this, false));
    addFunction("dimensionsWithValues", new DimensionsWithValuesFunction(this, false));

    addFunction("unit", new UnitFunction(this, false));

    // The character functions come in single and plural forms (charName and charNames, charBlock
    // and charBlocks), each its own class.
    addFunction("char", new CharFunction(this, true));
    addFunction("chars", new CharsFunction(this, true));
    addFunction("charsRaw", new CharsRawFunction(this, true));
    addFunction("charList", new CharListFunction(this, true));

    // One object per case function, each added under a short name and a long name.
    UpperCaseFunction uppercase = new UpperCaseFunction(this, true);
    addFunction("uc", uppercase);
    addFunction("uppercase", uppercase);

    LowerCaseFunction lowercase = new LowerCaseFunction(this, true);
    addFunction("lc", lowercase);
    addFunction("lowercase", lowercase);

    addFunction("charName", new CharNameFunction(this, true));
    addFunction("charNames", new CharNamesFunction(this, true));
    addFunction("charBlock", new CharBlockFunction(this, true));
    addFunction("charBlocks", new CharBlocksFunction(this, true));

    addFunction("charCategoryShort", new CharCategoryShortFunction(this, true));
    addFunction("charCategoriesShort", new CharCategoriesShortFunction(this, true));
    addFunction("charCategoryLong", new CharCategoryLongFunction(this, true));
    addFunction("charCategoriesLong", new CharCategoriesLongFunction(this, true));

    // setPrecision and getPrecision pass false to their constructors, while the format functions
    // below pass true.
    addFunction("setPrecision", new SetPrecisionFunction(this, false));
    addFunction("getPrecision", new GetPrecisionFunction(this, false));
    addFunction("format", new FormatNumberFunction(this, true));
    addFunction("formatSig", new FormatSignificantFunction(this, true));
    addFunction("formatSci", new FormatScientificFunction(this, true));
    addFunction("formatEng", new FormatEngineeringFunction(this, true));

    // formatFix and formatFixed share this object, as uc and uppercase do above.
    FormatFixedFunction formatFixed = new FormatFixedFunction(this, true);
    addFunction("formatFix", formatFixed);
    addFunction("formatFixed", formatFixed);


    // The four substring functions each get a short name (substr...) and a long name
    // (substring...) bound to one shared object.
    SubstrLenRawFunction substrLenRaw = new SubstrLenRawFunction(this, true);
    addFunction("substrLenRaw", substrLenRaw);
    addFunction("substringLenRaw", substrLenRaw);

    SubstrLenFunction substrLen = new SubstrLenFunction(this, true);
    addFunction("substrLen", substrLen);
    addFunction("substringLen", substrLen);

    SubstrFunction substr = new SubstrFunction(this, true);
    addFunction("substr",substr);
    addFunction("substring", substr);

    SubstrRawFunction substrRaw = new SubstrRawFunction(this, true);
    addFunction("substrRaw", substrRaw);
    addFunction("substringRaw", substrRaw);

    // dict, exit and trim each get a single registration.
    addFunction("dict", new DictFunction(this, false));

    addFunction("exit", new ExitFunction(this, false));
    addFunction("trim", new TrimFunction(this, true));

    // parseInt is registered twice, and editDistanceDamerau likewise has two classes while
    // editDistance has one.
    addFunction("parseInt", new ParseIntFunction(this, true));
    addFunction("parseInt", new ParseIntFunction2(this, true));

    addFunction("editDistance", new EditDistanceFunction(this, true));
    addFunction("editDistanceDamerau", new EditDistanceDamerauFunction(this, true));
    addFunction("editDistanceDamerau", new EditDistanceDamerauFunction2(this, true));

    // min and max each get two classes, and minmax a single one.
    addFunction("min", new MinFunction(this, false));
    addFunction("min", new MinFunction2(this, false));
    addFunction("max", new MaxFunction(this, false));
    addFunction("max", new MaxFunction2(this, false));

    addFunction("minmax", new MinMaxFunction(this, false));

    // Three digest functions with separate classes; the static bytesToHex and hexToNumber helpers,
    // which have package access, convert raw digest bytes to hex text or to a number.
    addFunction("messageDigest", new MessageDigestFunction(this, true));
    addFunction("messageDigestInt", new MessageDigestIntFunction(this, true));
    addFunction("messageDigestBytes", new MessageDigestBytesFunction(this, true));

    // These display and mode setters all pass false to their constructors.
    addFunction("setEngineering", new SetEngineeringFunction(this, false));
    addFunction("setImaginarySymbol", new SetImaginarySymbolFunction(this, false));
    addFunction("showApproximations", new ShowApproximationsFunction(this, false));
    addFunction("rationalAsFloat", new RationalAsFloatFunction(this, false));
    addFunction("structureEquals", new StructureEqualsFunction(this, false));

    // type and the three convertTo* functions are separate classes; convertToNumber passes false
    // while the other three pass true.
    addFunction("type", new TypeFunction(this, true));
    addFunction("convertToNumber", new ConvertToNumberFunction(this, false));
    addFunction("convertToString", new ConvertToStringFunction(this, true));
    addFunction("convertToType", new ConvertToTypeFunction(this, true));

    // Each child inspection function is reachable under a bare name and a get-prefixed alias that
    // share one object.
    ChildCountFunction childCount = new ChildCountFunction(this, true);
    addFunction("childCount", childCount);
    addFunction("getChildCount", childCount);

    ChildFunction child = new ChildFunction(this, true);
    addFunction("child", child);
    addFunction("getChild", child);

    ChildrenFunction children = new ChildrenFunction(this, true);
    addFunction("children", children);
    addFunction("getChildren", children);

    ChildTypesFunction childTypes = new ChildTypesFunction(this, true);
    addFunction("childTypes", childTypes);
    addFunction("getChildTypes", childTypes);

    ChildrenWithTypesFunction childrenWithTypes = new ChildrenWithTypesFunction(this, true);
    addFunction("childrenWithTypes", childrenWithTypes);
    addFunction("getChildrenWithTypes", childrenWithTypes);

    // constructExpression is registered once, with no alias.
    addFunction("constructExpression", new ConstructExpressionFunction(this, true));

    // startsWith, indexOf, lastIndexOf and indexOfRaw each get two classes, while endsWith, left
    // and right get one.
    addFunction("left", new LeftFunction(this, true));
    addFunction("right", new RightFunction(this, true));
    addFunction("startsWith", new StartsWithFunction(this, true));
    addFunction("startsWith", new StartsWithFunction2(this, true));
    addFunction("endsWith", new EndsWithFunction(this, true));
    addFunction("indexOf", new IndexOfFunction(this, true));
    addFunction("indexOf", new IndexOfFunction2(this, true));
    addFunction("lastIndexOf", new LastIndexOfFunction(this, true));
    addFunction("lastIndexOf", new LastIndexOfFunction2(this, true));
    addFunction("indexOfRaw", new IndexOfRawFunction(this, true));
    addFunction("indexOfRaw", new IndexOfRawFunction2(this, true));

    addFunction("expressionContains", new ExpressionContainsFunction(this, true));
    addFunction("freeOf", new FreeOfFunction(this, true));

    addFunction("substituteExpression", new SubstituteExpressionFunction(this, true));
    addFunction("showUndefinedSymbols", new ShowUndefinedSymbolsFunction(this, false));

    // Each transformExpression name is registered first with the unnumbered class and then again
    // with its ...Function2 class, so every one of the three names holds two objects.
    addFunction("transformExpression", new TransformExpressionFunction(this, false));
    addFunction("transformExpressionTrace", new TransformExpressionTraceFunction(this, false));
    addFunction("transformExpressionDebug", new TransformExpressionDebugFunction(this, false));
    addFunction("transformExpression", new TransformExpressionFunction2(this, false));
    addFunction("transformExpressionTrace", new TransformExpressionTraceFunction2(this, false));
    addFunction("transformExpressionDebug", new TransformExpressionDebugFunction2(this, false));


    // symbolicMode sets the mode and getSymbolicMode reads it; they are separate classes.
    addFunction("symbolicMode", new SymbolicModeFunction(this, false));
    addFunction("getSymbolicMode", new GetSymbolicModeFunction(this, false));
    addFunction("isConstant", new IsConstantFunction(this, false));
    addFunction("parseToExpression", new ParseToExpressionFunction(this, false));
    addFunction("evaluate", new EvaluateFunction(this, false));

    // The version and generation functions are registered under capitalized names, unlike the
    // lowercase names around them.
    addFunction("CalriraVersion", new GetVersionFunction(this, false));
    addFunction("CalriraGeneration", new CalriraGenerationFunction(this, false));
    addFunction("deepCopy", new DeepCopyFunction(this, false));

    addFunction("showDimensionName", new ShowDimensionNameFunction(this, false));
    addFunction("setDimensionNameDelimiters", new SetDimensionNameDelimitersFunction(this, true));

    // functions and rawFunctions are backed by different classes.
    addFunction("functions", new FunctionNamesFunction(this, false));
    addFunction("rawFunctions", new FunctionTableFunction(this, false));

    addFunction("isDefined", new IsDefinedFunction(this, false));
    addFunction("isVariableDefined", new IsVariableDefinedFunction(this, false));

    addFunction("sleep", new SleepFunction(this, false));
    addFunction("methods", new ObjectMethodsFunction(this, false));
    addFunction("getSymbols", new GetSymbolsFunction(this, false));
    addFunction("getSymbolsAsSymbols", new GetSymbolsAsSymbolsFunction(this, false));
    addFunction("getSymbolsByComplexity", new GetSymbolsByComplexityFunction(this, false));
    addFunction("getFunctionCalls", new GetFunctionCallsFunction(this, false));

    // The set operations pass true to their constructors; common is registered with two classes,
    // CommonFunction2 and CommonFunction3.
    addFunction("union", new UnionFunction(this, true));
    addFunction("intersection", new IntersectionFunction(this, true));
    addFunction("intersectionSize", new IntersectionSizeFunction(this, true));
    addFunction("setsIntersect", new SetsIntersectFunction(this, true));
    addFunction("setDifference", new SetDifferenceFunction(this, true));
    addFunction("symmetricDifference", new SymmetricDifferenceFunction(this, true));
    addFunction("isSubset", new IsSubsetFunction(this, true));
    addFunction("isProperSubset", new IsProperSubsetFunction(this, true));
    addFunction("common", new CommonFunction2(this, true));
    addFunction("common", new CommonFunction3(this, true));

    // The encoding argument defaults to UTF8.
    URLEncodeFunction urlEncode = new URLEncodeFunction(this, true);
    // Slot 1 receives the shared utf8Text object, not a fresh StringValue, so the same instance
    // backs all four encoding defaults.
    urlEncode.setDefaultValue(1, utf8Text);
    addFunction("URLEncode", urlEncode);

    URLDecodeFunction urlDecode = new URLDecodeFunction(this, true);
    // URLDecode gets the same shared default as URLEncode, so the two functions default to the
    // same encoding.
    urlDecode.setDefaultValue(1, utf8Text);
    addFunction("URLDecode", urlDecode);

    addFunction("repeat", new RepeatFunction(this, true));
    addFunction("padLeft", new PadLeftFunction(this, true));
    addFunction("padRight", new PadRightFunction(this, true));

    // makeArray is registered with three classes, one of them the Default variant and one the Dims
    // variant.
    addFunction("makeArray",  new MakeArrayFunction(this, false));
    addFunction("makeArray",  new MakeArrayDefaultFunction(this, false));
    addFunction("makeArray",  new MakeArrayDimsFunction(this, false));
    addFunction("toString", new ToStringFunction(this, true));
    addFunction("getBoundingBox", new BoundingBoxFunction(this, false));

    // The slice functions come in start/end and start/length forms, each with a matching remove
    // variant.
    addFunction("slice", new SliceFunction(this, true));
    addFunction("sliceLength", new SliceLengthFunction(this, true));
    addFunction("removeSlice", new RemoveSliceFunction(this, true));
    addFunction("removeSliceLength", new RemoveSliceLengthFunction(this, true));

    // chunks is registered twice, the second time with the Step variant.
    addFunction("chunks", new ChunksFunction(this, true));
    addFunction("chunks", new ChunksStepFunction(this, true));

    addFunction("hashCode",    new HashCodeFunction(this, true));

    // map has one class and mapList has two; getFunction is registered beside them.
    addFunction("map", new MapElementsFunction(this, true));
    addFunction("mapList", new MapListFunction(this, true));
    addFunction("mapList", new MapListFunction2(this, true));
    addFunction("getFunction", new GetFunctionByNameFunction(this, true));

    // zip is bound twice, with zipShorter and unzip as separate names in between.
    addFunction("zip", new ZipFunction(this, false));
    addFunction("zipShorter", new ZipShorterFunction(this, false));
    addFunction("zip", new ZipFunction2(this, false));
    addFunction("unzip", new UnzipFunction(this, false));


    // Each type-test function is a separate class registered under one name.
    addFunction("isArray",  new IsArrayFunction(this, true));
    addFunction("isDict",   new IsDictFunction(this, true));
    addFunction("isSet",    new IsSetFunction(this, true));
    addFunction("isDate",   new IsDateFunction(this, true));
    addFunction("isString", new IsStringFunction(this, true));
    addFunction("isFunction", new IsFunctionFunction(this, true));
    addFunction("isEnumerating", new IsEnumeratingFunction(this, true));

    addFunction("parseJSON", new ParseJSONFunction(this, true));

    // toASCII and toASCIIHigh are separate classes, not aliases.
    addFunction("toASCII",  new ToAsciiFunction(this, true));
    addFunction("toASCIIHigh",  new ToAsciiHighFunction(this, true));

    // This adds a second class under format, beside FormatNumberFunction registered earlier.
    addFunction("format", new FormatWithStringFunction(this, true));
    addFunction("formatters",  new ExpressionFormatterListFunction(this, true));
    addFunction("expressionConstructors", new ExpressionConstructorsFunction(this, true));

    addFunction("inputForm", new InputFormFunction(this, true));
    addFunction("inputFormUnicode", new InputFormUnicodeFunction(this, true));
    addFunction("outputForm", new OutputFormFunction(this, true));

    // remove is registered twice, like rest, first and last further down.
    addFunction("remove", new RemoveFunction(this, false));
    addFunction("remove", new RemoveFunction2(this, false));


    addFunction("getExponent", new GetExponentFunction(this, true));

    addFunction("dimensionsToArray", new DimensionsToArrayFunction(this, true));

    addFunction("getScale", new GetScaleFunction(this, true));

    // The text segmentation functions each pair a plain class with a Language variant under the
    // same name, except the grapheme functions, which have one class each.
    addFunction("graphemeList", new GraphemeListFunction(this, true));
    addFunction("graphemeLength", new GraphemeLengthFunction(this, true));

    addFunction("wordList", new WordListFunction(this, true));
    addFunction("wordList", new WordListLanguageFunction(this, true));

    addFunction("sentenceList", new SentenceListFunction(this, true));
    addFunction("sentenceList", new SentenceListLanguageFunction(this, true));

    addFunction("lineBreakList", new LineBreakListFunction(this, true));
    addFunction("lineBreakList", new LineBreakListLanguageFunction(this, true));

    addFunction("reverseWords", new ReverseWordsFunction(this, true));

    StringToBytesFunction stringToBytes = new StringToBytesFunction(this, true);
    // Slot 1 defaults to the shared utf8Text, as for the URL functions.
    stringToBytes.setDefaultValue(1, utf8Text);
    addFunction("stringToBytes", stringToBytes);

    BytesToStringFunction bytesToString = new BytesToStringFunction(this, true);
    // bytesToString gets the same shared default as stringToBytes, so both conversions default to
    // the same charset.
    bytesToString.setDefaultValue(1, utf8Text);
    addFunction("bytesToString", bytesToString);

    NormalizeUnicodeFunction normalizeUnicode = new NormalizeUnicodeFunction(this, true);
    // Unlike the encoding functions, this default is a fresh StringValue holding the normalization
    // form name.
    normalizeUnicode.setDefaultValue(1, new StringValue("NFC"));
    addFunction("normalizeUnicode", normalizeUnicode);

    // lexicalSort gets the ...Function2 class first and the unnumbered class second;
    // lexicalCompare pairs a plain class with a Language variant.
    addFunction("lexicalSort", new LexicalSortFunction2(this, false));
    addFunction("lexicalSort", new LexicalSortFunction(this, false));
    addFunction("lexicalCompare", new LexicalCompareFunction(this, false));
    addFunction("lexicalCompare", new LexicalCompareLanguageFunction(this, false));

    addFunction("rangeOf", new RangeOfFunction(this, false));

    addFunction("first", new FirstFunction(this, false));
    addFunction("last", new LastFunction(this, false));

    addFunction("rest", new RestFunction(this, false));
    addFunction("rest", new RestFunction2(this, false));

    // grayCode, like lexicalSort, adds its ...Function2 class before the unnumbered one.
    addFunction("grayCode", new GrayCodeFunction2(this, false));
    addFunction("grayCode", new GrayCodeFunction(this, false));



    // These second registrations of first and last come after rest and grayCode, not next to the
    // first ones.
    addFunction("first", new FirstFunction2(this, false));
    addFunction("last", new LastFunction2(this, false));

    // nth and nth0 share one object, while nth1 has its own class.
    NthFunction nth = new NthFunction(this, false);
    addFunction("nth", nth);
    addFunction("nth0", nth);
    addFunction("nth1", new Nth1Function(this, false));


    addFunction("concat", new ConcatFunction(this, false));

    // formatTable gets this class first, with no defaults, and FormatTableFunction with four
    // defaults is added under the same name below.
    addFunction("formatTable", new FormatTableFunction2(this, false));

    // Each table formatter gets its own StringValue objects for its defaults, not shared ones.
    FormatTableFunction formatTable = new FormatTableFunction(this, false);
    // formatTable and formatTableLines get the same four defaults: two empty strings,
    // DimensionlessUnitExpression.NEGATIVE_ONE (no row separator), and a single space. The
    // compact, boxed, matrix, parens and input variants
    // below set defaults only for slots 1 and 2.
    formatTable.setDefaultValue(1, new StringValue(""));
    formatTable.setDefaultValue(2, new StringValue(""));
    formatTable.setDefaultValue(3, DimensionlessUnitExpression.NEGATIVE_ONE);
    formatTable.setDefaultValue(4,  new StringValue(" "));
    addFunction("formatTable", formatTable);

    FormatTableLinesFunction formatTableLines = new FormatTableLinesFunction(this, false);
    formatTableLines.setDefaultValue(1, new StringValue(""));
    formatTableLines.setDefaultValue(2, new StringValue(""));
    formatTableLines.setDefaultValue(3, DimensionlessUnitExpression.NEGATIVE_ONE);
    formatTableLines.setDefaultValue(4,  new StringValue(" "));
    addFunction("formatTableLines", formatTableLines);


    // The compact, boxed, matrix, parens, brackets and input table formatters follow one pattern:
    // construct, set slots 1 and 2 to new empty strings, then register under one name.
    FormatTableCompactFunction formatTableCompact = new FormatTableCompactFunction(this, false);
    formatTableCompact.setDefaultValue(1, new StringValue(""));
    formatTableCompact.setDefaultValue(2, new StringValue(""));
    addFunction("formatTableCompact", formatTableCompact);

    FormatTableBoxedFunction formatTableBoxed = new FormatTableBoxedFunction(this, false);
    formatTableBoxed.setDefaultValue(1, new StringValue(""));
    formatTableBoxed.setDefaultValue(2, new StringValue(""));
    addFunction("formatTableBoxed", formatTableBoxed);

    FormatTableBoxedHeavyFunction formatTableBoxedHeavy = new FormatTableBoxedHeavyFunction(this, false);
    formatTableBoxedHeavy.setDefaultValue(1, new StringValue(""));
    formatTableBoxedHeavy.setDefaultValue(2, new StringValue(""));
    addFunction("formatTableBoxedHeavy", formatTableBoxedHeavy);

    FormatMatrixFunction formatMatrix = new FormatMatrixFunction(this, false);
    formatMatrix.setDefaultValue(1, new StringValue(""));
    formatMatrix.setDefaultValue(2, new StringValue(""));
    addFunction("formatMatrix", formatMatrix);

    FormatMatrixCompactFunction formatMatrixCompact = new FormatMatrixCompactFunction(this, false);
    formatMatrixCompact.setDefaultValue(1, new StringValue(""));
    formatMatrixCompact.setDefaultValue(2, new StringValue(""));
    addFunction("formatMatrixCompact", formatMatrixCompact);

    FormatMatrixVeryCompactFunction formatMatrixVeryCompact = new FormatMatrixVeryCompactFunction(this, false);
    formatMatrixVeryCompact.setDefaultValue(1, new StringValue(""));
    formatMatrixVeryCompact.setDefaultValue(2, new StringValue(""));
    addFunction("formatMatrixVeryCompact", formatMatrixVeryCompact);

    FormatParensFunction formatParens = new FormatParensFunction(this, false);
    formatParens.setDefaultValue(1, new StringValue(""));
    formatParens.setDefaultValue(2, new StringValue(""));
    addFunction("formatParens", formatParens);

    FormatParensCompactFunction formatParensCompact = new FormatParensCompactFunction(this, false);
    formatParensCompact.setDefaultValue(1, new StringValue(""));
    formatParensCompact.setDefaultValue(2, new StringValue(""));
    addFunction("formatParensCompact", formatParensCompact);

    FormatBracketsCompactFunction formatBracketsCompact = new FormatBracketsCompactFunction(this, false);
    formatBracketsCompact.setDefaultValue(1, new StringValue(""));
    formatBracketsCompact.setDefaultValue(2, new StringValue(""));
    addFunction("formatBracketsCompact", formatBracketsCompact);

    FormatTableInputFunction formatTableInput = new FormatTableInputFunction(this, false);
    formatTableInput.setDefaultValue(1, new StringValue(""));
    formatTableInput.setDefaultValue(2, new StringValue(""));
    addFunction("formatTableInput", formatTableInput);




    // columnize is registered with no default values.
    addFunction("columnize", new ColumnizeFunction(this, false));


    // countToDict and countToArray are separate classes, as are mostCommon and leastCommon.
    addFunction("countToDict", new CountToDictFunction(this, false));
    addFunction("countToArray", new CountToArrayFunction(this, false));

    addFunction("mostCommon", new MostCommonFunction(this, false));
    addFunction("leastCommon", new LeastCommonFunction(this, false));

    addFunction("getDefaultComparator", new GetDefaultComparatorFunction(this, true));

    // count is registered with two classes.
    addFunction("count", new CountFunction(this, false));
    addFunction("count", new CountFunction2(this, false));

    GetColumnFunction getColumn = new GetColumnFunction(this, false);
    // getColumn and applySafe fill slot 2 with Constants.UNDEFINED rather than with an
    // ordinary string or number.
    getColumn.setDefaultValue(2, Constants.UNDEFINED);
    addFunction("getColumn", getColumn);
    // setColumn, insertColumn and removeColumn are registered without defaults, unlike getColumn.
    addFunction("setColumn", new SetColumnFunction(this, false));
    addFunction("insertColumn", new InsertColumnFunction(this, false));
    addFunction("removeColumn", new RemoveColumnFunction(this, false));

    addFunction("allSame", new AllSameFunction(this, false));
    addFunction("allDifferent", new AllDifferentFunction(this, false));

    addFunction("allEqual", new AllEqualFunction(this, false));

    addFunction("toVector", new ToVectorFunction(this, false));
    addFunction("factorUnits", new FactorUnitsFunction(this, false));


    // apply gets no default values, while applySafe below gets the UNDEFINED default in slot 2.
    addFunction("apply", new ApplyFunction2(this, true));
    ApplySafeFunction applySafe = new ApplySafeFunction(this, true);
    applySafe.setDefaultValue(2, Constants.UNDEFINED);
    addFunction("applySafe", applySafe);
    // baseDimensionNames and baseUnitNames are the last registrations, each a single class.
    addFunction("baseDimensionNames", new BaseDimensionNamesFunction(this, false));
    addFunction("baseUnitNames", new BaseUnitNamesFunction(this, false));
  }



  // Here are some helper functions

  /**
   * Turn an expression into a long (64-bit) number, or throw an exception.
   */
  public static long toLong(Expression b) throws InvalidTypeException {
    // Only a dimensionless UnitExpression is accepted. Anything else raises
    // NotAnIntegerException (an InvalidTypeException), which callers catch. Range and
    // rounding are left to UnitMath.
    if (b instanceof UnitExpression && UnitMath.isDimensionless(((UnitExpression) b).getUnit())) {
      // Worked case: a plain number such as 42 is a UnitExpression whose unit is dimensionless and
      // passes, while 3 meters fails the test and raises NotAnIntegerException.
      Unit unit = ((UnitExpression) b).getUnit();
      return UnitMath.toLong(unit);
    }

    throw new NotAnIntegerException("Not an integer.");
  }

  /**
   * Turn an expression into an int (32-bit) number, or throw an exception.
   */
  public static int toInt(Expression b) throws InvalidTypeException {
    // Same contract as toLong; narrowing to 32 bits is left to UnitMath.toInt.
    if (b instanceof UnitExpression && UnitMath.isDimensionless(((UnitExpression) b).getUnit())) {
      // Non-numeric arguments such as strings fail the instanceof test and reach the throw below.
      Unit unit = ((UnitExpression) b).getUnit();
      return UnitMath.toInt(unit);
    }

    throw new NotAnIntegerException("Not an integer.");
  }

  /**
   * Turn an expression into an exact integer, or throw NotAnIntegerException.
   */
  public static CalriraInteger toInteger(Expression b) throws InvalidTypeException {
    // Unlike toLong, the exact integer comes from the unit's scale through
    // NumericMath.toIntegerValue, not from a UnitMath conversion.
    if (b instanceof UnitExpression && UnitMath.isDimensionless(((UnitExpression) b).getUnit()))
      return NumericMath.toIntegerValue(((UnitExpression) b).getUnit().getScale());

    throw new NotAnIntegerException("Not an integer.");
  }

  /**
   * Accepts any UnitExpression with no dimensionless test, handing the unit to
   * UnitMath.getFractionValue; anything else throws the shared InvalidTypeException.INSTANCE.
   */
  public static Fraction toFraction(Expression b) throws InvalidTypeException {
    if (b instanceof UnitExpression) {
      Unit unit = ((UnitExpression) b).getUnit();
      return UnitMath.getFractionValue(unit);
    }

    throw InvalidTypeException.INSTANCE;
  }

  /**
   * Same pattern as toLong; narrowing to a short is left to UnitMath.
   */
  public static short toShort(Expression b) throws InvalidTypeException {
    // Unlike toLong, no dimensionless test is made here: any UnitExpression goes to
    // UnitMath.toShort, and a non-unit throws the shared InvalidTypeException.INSTANCE rather than
    // a new NotAnIntegerException.
    if (b instanceof UnitExpression) {
      Unit unit = ((UnitExpression) b).getUnit();
      return UnitMath.toShort(unit);
    }

    throw InvalidTypeException.INSTANCE;
  }

  /**
   * Follows the same pattern as toShort: no dimensionless check, with narrowing left to
   * UnitMath.toByte. toByteArray calls this for each list element.
   */
  public static byte toByte(Expression b) throws InvalidTypeException {
    if (b instanceof UnitExpression) {
      Unit unit = ((UnitExpression) b).getUnit();
      return UnitMath.toByte(unit);
    }

    throw InvalidTypeException.INSTANCE;
  }

  /**
   * Applies the same dimensionless check as toLong, but the result is unbounded, so no narrowing
   * to a fixed width takes place here.
   */
  public static BigInteger toBigInteger(Expression b) throws InvalidTypeException {
    if (b instanceof UnitExpression && UnitMath.isDimensionless(((UnitExpression) b).getUnit())) {
      Unit unit = ((UnitExpression) b).getUnit();
      return UnitMath.toBigInteger(unit);
    }

    throw new NotAnIntegerException("Not an integer.");
  }

  /**
   * Non-units raise RealValueException here, not InvalidTypeException, so callers must catch a
   * different type than for the integer helpers.
   */
  public static BigDecimal toBigDecimal(Expression b) throws RealValueException {
    if (b instanceof UnitExpression) {
      Unit unit = ((UnitExpression) b).getUnit();
      return UnitMath.toBigDecimal(unit);
    }

    throw RealValueException.INSTANCE;
  }

  /**
   * Any UnitExpression is accepted and its scale comes back from UnitMath.scaleOf; dimensions are
   * not checked.
   */
  public static Numeric toNumber(Expression b) throws InvalidTypeException {
    if (b instanceof UnitExpression) {
      Unit unit = ((UnitExpression) b).getUnit();
      return UnitMath.scaleOf(unit);
    }

    throw InvalidTypeException.INSTANCE;
  }

  /**
   * Turn an expression into a RealNumber, or throw an exception.
   */
  public static RealNumber toRealNumber(Expression b) throws RealValueException {
    if (b instanceof UnitExpression) {
      Unit unit = ((UnitExpression) b).getUnit();
      return UnitMath.toRealNumber(unit);
    }

    throw RealValueException.INSTANCE;
  }


  /**
   * Routes through toRealNumber, so a non-unit argument surfaces as RealValueException.
   */
  public static double toDouble(Expression b) throws RealValueException {
    RealNumber rn = toRealNumber(b);

    return rn.doubleValue();
  }

  /**
   * The value goes through double before narrowing, so its magnitude can be checked against the
   * float range first.
   */
  public static float toFloat(Expression b) throws RealValueException {
    RealNumber rn = toRealNumber(b);
    double d = rn.doubleValue();

    // We cannot handle infinite or NaN here since they're not RealNumber -- if an
    // operation results in infinity or NaN, something has gone wrong.
    if (!(Math.abs(d) <= Float.MAX_VALUE))
      throw RealValueException.INSTANCE;

    // Finite values inside the range are narrowed by the cast; for example 1e39 is rejected above,
    // while 0.1 becomes the nearest float.
    return (float) d;
  }

  

  /**
   * Same pattern as toRealNumber, returning the real scale from UnitMath.getRealScale.
   */
  public static Numeric toScale(Expression b) throws RealValueException {
    if (b instanceof UnitExpression) {
      Unit unit = ((UnitExpression) b).getUnit();
      return UnitMath.getRealScale(unit);
    }

    throw RealValueException.INSTANCE;
  }
        

  /**
   * Returns the unit as stored, with no real-value or conversion check. toUnitChecked below goes
   * through UnitMath.getRealUnit and may also throw RealValueException or
   * UnitConversionException.
   */
  public static Unit toUnit(Expression b) throws EvaluationException {
    // No dimension or real-value test: a unit such as 5 meters comes back as its stored Unit
    // object.
    if (b instanceof UnitExpression)
      return ((UnitExpression) b).getUnit();

    throw new EvaluationException("Argument is not a unit.", b);
  }
  

  /**
   * Three shapes are accepted. A string is encoded with encodingName. A JavaArrayValue whose
   * component type is byte yields its wrapped byte array. A list contributes one byte per element
   * through toByte. A JavaArrayValue of any other component type falls through to the list test and
   * then to the final exception.
   */
  public static byte[] toByteArray(Expression b) throws EvaluationException, UnsupportedEncodingException, 
                                            InvalidTypeException, InvalidChildException {
    // Strings take the first branch; JavaArrayValue takes the second; lists are tested separately
    // afterwards.
    if (b instanceof StringExpression) {
      String str = ((StringExpression) b).getString();
      // This throws UnsupportedEncodingException -- should only ever happen if
      // "UTF8" is changed to some unsupported encoding, or Java does not support
      // UTF8 (which it's required to).
      return str.getBytes(encodingName);
    } else if (b instanceof JavaArrayValue) {    
      JavaArrayValue jo = (JavaArrayValue) b;

      // The component type is compared by identity with the primitive byte class, so a boxed Byte
      // array does not match.
      if (jo.getComponentType() == byte.class)
        return (byte[]) jo.getObject();
    }

    // We'll also accept a list of integers.
    if (b instanceof ListExpression) {
      // An empty list yields a zero-length array; for [1, 2, 3] each child passes through toByte,
      // giving bytes 1, 2 and 3 in list order.
      ListExpression le = (ListExpression) b;
      int size = le.getChildCount();
      byte[] ret = new byte[size];
      for (int i=0; i<size; i++) {
        // A child that is not a UnitExpression makes toByte throw InvalidTypeException, which
        // escapes this method with no partial array returned.
        ret[i] = toByte(le.getChild(i));
      }
      return ret;
    }
    
    // Reached by anything that is not a string or a list, and by a JavaArrayValue whose component
    // type is not byte.
    throw new EvaluationException("Argument " + b + " cannot be turned into a byte array.", b);
  }


  /**
   * Unlike toUnit, the unit passes through UnitMath.getRealUnit, so a non-real value raises
   * an exception here instead of being returned.
   */
  public static Unit toUnitChecked(Expression b) throws EvaluationException, RealValueException, UnitConversionException {
    // Only UnitExpression arguments reach getRealUnit; others get the same message as toUnit.
    if (b instanceof UnitExpression) {
      Unit unit = ((UnitExpression) b).getUnit();
      return UnitMath.getRealUnit(unit);
    }

    throw new EvaluationException("Argument is not a unit.", b);
  }


  
  /**
   * Return true if the given expression is a numeric value having exact scale.
   */
  public static boolean hasExactScale(Expression b) {
    // Exactness is read from the stored scale alone, without asking UnitMath.
    if (b instanceof UnitExpression) {
      Unit unit = ((UnitExpression) b).getUnit();
      Numeric scale = unit.getScale();
      return scale.isExact();
    }

    // Strings, lists and other non-unit values count as not exact.
    return false;
  }


  /**
   * Return true if the given expression is a numeric value having dimension 
   * (a unit value)
   */
  public static boolean isDimensioned(Expression b) {
    // A plain number such as 7 is a dimensionless unit and yields false, and so does any non-unit
    // value.
    if (b instanceof UnitExpression) {
      Unit unit = ((UnitExpression) b).getUnit();
      return !UnitMath.isDimensionless(unit);
    }
    return false;
  }

       

  /**
   * Rebuilds a number from its primary part, falling back to its secondary
   * part when that fails with an InvalidTypeException.
   */
  public static Numeric normalizeNumber(Numeric n) {
    // A number that is its own primary part (a real) is simplified as it is.
    try {
      // Recursion descends through primary parts until it reaches a number that is its own primary
      // part, then simplifies on the way back up.
      return NumericMath.simplify(n.getPrimaryPart() == n ? n : normalizeNumber(n.getPrimaryPart()));
    } catch (InvalidTypeException ite) {
      // Any InvalidTypeException raised inside the try, including one from a deeper level, sends
      // the result down the secondary-part path instead.
      return NumericMath.simplify(normalizeNumber(n.getSecondaryPart()));
    }
  }



  /**
   * Return a random integer in the range 0 (inclusive) to max (exclusive).
   */
  public static int randomInt(int max) {

    // Worked case for max 8: nextInt()>>>1 gives a non-negative 31-bit r, and (8 * r) >> 31 keeps
    // its top three bits, so r = 2^30 yields 4. The long cast keeps the product from overflowing.
    // Callers are expected to pass a positive max.
    if ((max & -max) == max)  // i.e., max is a power of 2
      return (int)((max * (long)(random.nextInt() >>> 1)) >> 31);

    // Reject values from the incomplete last block to avoid modulo bias.
    int bits, val;
    do {
      // The unsigned shift drops the sign bit, so bits lies in 0 to Integer.MAX_VALUE.
      bits = (random.nextInt() >>> 1);
      // bits - val is the first value of the block of max values that holds bits; adding max-1
      // gives the block's last value.
      val = bits % max;
    } while (bits - val + (max-1) < 0);
    // Worked case for max 3: bits 2147483647 gives val 1, and 2147483646 + 2 overflows to a
    // negative number, so that partial block is redrawn and each residue keeps an equal share of
    // the accepted bits.
    return val;
  }

  /**
   * Return a BigInteger in the interval [0..max)
   */
  public static BigInteger randomBigInteger(BigInteger max) {
    // Draws use the bit length of max, so for max 10 (bit length 4) each draw lies in 0 to 15.
    // Callers are expected to pass a positive max.
    int bitSize = max.bitLength();
    BigInteger ret;


    // Pick values of the same bit length until one is below max.
    while (true) {
      // Because max is at least 2^(bitSize-1), at least half the draws fall below it; for max 10,
      // values 10 to 15 are redrawn.
      ret = new BigInteger(bitSize, random);
      if (ret.compareTo(max) < 0)
        return ret;
    }
  }

  /**
   * Produces exactly two lowercase hex digits per byte, so the result is twice as long as the
   * input.
   */
  static String bytesToHex(byte[] digest) {
    StringBuffer sb = new StringBuffer(2*digest.length);

    for (int i=0; i<digest.length; i++) {
      // Masking removes sign extension: byte -1 becomes 255 instead of -1, so it prints as ff.
      int bval = ((int) digest[i]) & 0xff;

      // Pad with 0 if needed
      if (bval < 16)
        sb.append("0");

      // toHexString gives no leading zero, so byte 10 becomes a, and the padding above turns it
      // into 0a.
      String hexStr = Integer.toHexString(bval);
      sb.append(hexStr);
    }

    return sb.toString();
  }

  /**
   * The first byte becomes the most significant digits, so bytes 01 00 give the text 0100, which
   * is 256.
   */
  static Numeric hexToNumber(byte[] hashBits) {
    // Parse the bytes as a hexadecimal number.
    return Numeric.parse(bytesToHex(hashBits), 16);
  }



  /**
   * Helper routine to format the numeric portion of a unit to n significant digits
   * (no units attached)
   */
  static Expression formatSignificantDigits(Environment env, Expression e1, Expression e2,
                                            Expression e3)  throws CalriraException {


    // If the first expression is enumerating, format each element and return
    // a new array.
    if (e1 instanceof EnumeratingExpression) {
      // An enumerating first argument is expanded here, before any type checks on the other two
      // arguments.
      Enumeration2 te = ((EnumeratingExpression) e1).getEnumeration(env);


      try {

        // The result collects one formatted entry per element, in enumeration order.
        ChildrenExpression v = new EnumerationState(0);
        // A null enumeration returns an empty collection instead of failing.
        if (te == null)
          return v;

        Expression current;

        // The loop stops at the first null from getNext.
        while ((current = te.getNext(env)) != null) {
          // Each element reuses the same unit and digit arguments; an element that is itself
          // enumerating recurses again and gives a nested collection.
          Expression cNumber = formatSignificantDigits(env, current, e2, e3);
          v.appendChild(cNumber);
        }

        return v;

      } finally {
        // Disposal runs whether the loop finishes or a recursive call throws, so the enumeration
        // is released on every path out.
        if (te != null)
          te.dispose();
      }
    }


    Expression toFormat = e1;
    Expression conversionUnit = e2;
    Expression decimalsExpression = e3;

    // From here on the value is formatted on its own; the first and third arguments must both be
    // unit values before any conversion work.
    if (!(toFormat instanceof UnitExpression))
      throw new EvaluationException("First argument to formatSig[num, divideBy, dec] should be a unit.",
                                    toFormat);

    if (!(decimalsExpression instanceof UnitExpression))
      throw new EvaluationException("Third argument to formatSig[num, divideBy, dec] should be an integer.",
                                    toFormat);

    int decimals;

    try {
      // The digit count must be dimensionless; toInt rejects 3 meters, for example, and the error
      // is rethrown with the third argument attached.
      decimals = toInt(decimalsExpression);
    } catch (InvalidTypeException ite) {
      throw new EvaluationException("Third argument to formatSig[num, divideBy, dec] should be an integer.",
                                    decimalsExpression);
    }

    boolean conversionUnitSpecified = false;

    Unit useUnit = null;
    String localAdd="";

    // A string second argument is first looked up as a unit name; only when that lookup finds
    // nothing is it parsed as an expression.
    if (conversionUnit instanceof StringExpression) {
      String conversionUnitName = ((StringExpression) conversionUnit).getString();

      useUnit = env.getUnitManager().getUnit(conversionUnitName);
      // The user-supplied string is evaluated under restrictive security, and the previous
      // security helper is put back in the finally block whether parsing succeeds or throws.
      if (useUnit == null) {
        // Eval the string
        SecurityContext oldHelper = env.getSecurityHelper();
        try {
          env.setRestrictiveSecurity(true);
          Expression expr = env.parse(conversionUnitName);
          conversionUnit = expr.evaluate(env);
        } catch (Exception exc) {
          throw new EvaluationException(
                "Second argument to formatSig[num, divideBy, dec] should be a unit or " +
                "a string containing a unit expression:\n " +
                exc, toFormat);
        } finally {
          env.setSecurityHelper(oldHelper);
        }
      }
      // The string is appended as written, so formatSig with a value in meters, the string ft and
      // 3 digits gives the digits followed by a space and ft. A unit value passed directly adds no
      // suffix.
      localAdd = " " + conversionUnitName;
      conversionUnitSpecified = true;
    }

    // When the string named a known unit, useUnit is already set and this is skipped. Otherwise
    // the unit comes from a unit value passed directly, or from the value the string evaluated to.
    // An evaluation that yields anything but a UnitExpression leaves useUnit null and fails at
    // the check below.
    if (useUnit == null && conversionUnit instanceof UnitExpression) {
      Unit cUnit = ((UnitExpression) conversionUnit).getUnit();
      if (cUnit != null)
        useUnit = cUnit;
    }

    // Reached when the second argument is neither a string nor a unit, or when its string
    // evaluates to something other than a unit.
    if (useUnit == null)
      throw new EvaluationException("Second argument to formatSig[num, divideBy, dec] " +
                                    "should be a unit or a string containing a unit expression.", toFormat);

    // The cast holds because the first argument was checked to be a UnitExpression above.
    Unit unit = ((UnitExpression) toFormat).getUnit();

    // Make sure it is conformal before we do this, and throw an exception if it isn't.
    if (!UnitMath.isConformal(unit, useUnit))
      throw new EvaluationConformanceException("First two arguments to formatSig[num, divideBy, dec] must be conformal.",
                                 new calrira.errors.ConformanceException("Conformance Exception", unit.getDimensionList(),
                                                                       useUnit.getDimensionList()), toFormat, env);

    // Both scales go to NumberFormatter together; the conversion unit's scale is the divisor named
    // in the error messages.
    Numeric scaleValue = unit.getScale();
    Numeric cScale = useUnit.getScale();

    try {
      // use NumberFormatter to format the string
      String ret = NumberFormatter.format(scaleValue, cScale,
                                            decimals,
                                            -1,
                                            NumberFormatter.SIGNIFICANT,
                                            4);
      // The suffix is added only when the second argument was a string, whether it resolved by
      // name or by evaluation.
      if (conversionUnitSpecified)
        return new StringValue(ret + localAdd);
      else
        return new StringValue(ret);

    } catch (NumericException e) {
      // In this message conversionUnit shows the evaluated value when the string had to be parsed,
      // and the original string when it named a known unit.
      throw new NumericExpressionException("NumericException in formatSig[" + env.format(toFormat) + ", " +
                                            env.format(conversionUnit) + ", " +
                                            env.format(decimalsExpression) + "]\n  " + e, toFormat);
    }
  }



  /**
   * Helper routine to format the numeric portion of a unit to n digits past the \
   * decimal point (no units attached)
   */
  static Expression formatFixedDigits(Environment env, Expression e1, Expression e2,
                                            Expression e3)  throws CalriraException {


    // If the first expression is enumerating, format each element and return
    // a new array.
    if (e1 instanceof EnumeratingExpression) {
      // Same element-by-element recursion as formatSignificantDigits, producing a collection of
      // fixed-point strings.
      Enumeration2 te = ((EnumeratingExpression) e1).getEnumeration(env);


      try {

        ChildrenExpression v = new EnumerationState(0);
        if (te == null)
          return v;

        Expression current;

        while ((current = te.getNext(env)) != null) {
          Expression cNumber = formatFixedDigits(env, current, e2, e3);
          v.appendChild(cNumber);
        }

        return v;

      } finally {
        // The enumeration is disposed on every exit, including exceptions from the recursive
        // calls.
        if (te != null)
          te.dispose();
      }
    }


    Expression toFormat = e1;
    Expression conversionUnit = e2;
    Expression decimalsExpression = e3;


    // Unlike formatSig, the digit argument is checked before the value, so a bad third argument is
    // reported first even when the first is also wrong.
    if (!(decimalsExpression instanceof UnitExpression))
      throw new EvaluationException("Third argument to formatFix[num, divideBy, dec] should be an integer.",
                                    toFormat);

    int decimals;

    try {
      decimals = toInt(decimalsExpression);
    } catch (InvalidTypeException ite) {
      throw new EvaluationException("Third argument to formatFix[num, divideBy, dec] should be an integer.",
                                    decimalsExpression);
    }

    // The cast further down depends on this check.
    if (!(toFormat instanceof UnitExpression))
      throw new EvaluationException("First argument to formatFix[num, divideBy, dec] should be a unit.",
                                    toFormat);


    boolean conversionUnitSpecified = false;

    Unit useUnit = null;
    String localAdd="";

    if (conversionUnit instanceof StringExpression) {
      String conversionUnitName = ((StringExpression) conversionUnit).getString();

      // Unit resolution matches formatSignificantDigits: name lookup first, then restricted parse
      // and evaluate of the string.
      useUnit = env.getUnitManager().getUnit(conversionUnitName);
      if (useUnit == null) {
        // Eval the string
        SecurityContext oldHelper = env.getSecurityHelper();
        try {
          env.setRestrictiveSecurity(true);
          Expression expr = env.parse(conversionUnitName);
          conversionUnit = expr.evaluate(env);
        } catch (Exception exc) {
          throw new EvaluationException(
                "Second argument to formatFix[num, divideBy, dec] should be a unit or " +
                "a string containing a unit expression:\n " +
                exc, toFormat);
        } finally {
          // Restores the caller's security helper even when evaluation fails, so restrictive mode
          // never leaks past this call.
          env.setSecurityHelper(oldHelper);
        }
      }
      localAdd = " " + conversionUnitName;
      conversionUnitSpecified = true;
    }

    // A unit passed directly, or the value the string evaluated to, supplies the unit when the
    // name lookup did not.
    if (useUnit == null && conversionUnit instanceof UnitExpression) {
      Unit cUnit = ((UnitExpression) conversionUnit).getUnit();
      if (cUnit != null)
        useUnit = cUnit;
    }


    if (useUnit == null)
      throw new EvaluationException("Second argument to formatFix[num, divideBy, dec] " +
                                    "should be a unit or a string containing a unit expression.", toFormat);

    // Safe to cast here because toFormat was checked to be a UnitExpression before unit resolution
    // began.
    Unit unit = ((UnitExpression) toFormat).getUnit();


    // Make sure it is conformal before we do this, and throw an exception if it isn't.
    if (!UnitMath.isConformal(unit, useUnit))
      throw new EvaluationConformanceException("First two arguments to formatFix[x,y,digits] must be conformal.",
                                 new calrira.errors.ConformanceException("Conformance Exception", unit.getDimensionList(),
                                                                       useUnit.getDimensionList()), toFormat, env);


    // Mismatched dimensions, such as meters against seconds, were rejected above, so only
    // conformal scales reach the formatter.
    Numeric scaleValue = unit.getScale();
    Numeric cScale = useUnit.getScale();

    // Differs from formatSig only in the FIXED mode constant; the other arguments match.
    try {
      // use NumberFormatter to format the string
      String ret = NumberFormatter.format(scaleValue, cScale,
                                            decimals,
                                            -1,
                                            NumberFormatter.FIXED,
                                            4);
      // As in the other helpers, only a string second argument adds its text as a suffix.
      if (conversionUnitSpecified)
        return new StringValue(ret + localAdd);
      else
        return new StringValue(ret);
    } catch (NumericException e) {
      // Formatter failures are wrapped with all three arguments rendered through env.format.
      throw new NumericExpressionException("NumericException in formatFix[" + env.format(toFormat) + ", " +
                                            env.format(conversionUnit) + ", " +
                                            env.format(decimalsExpression) + "]\n  " + e, toFormat);
    }
  }


  /**
   * Helper routine to format the numeric portion of a unit to n significant digits
   * in scientific notation (no units attached)
   */
  static Expression formatScientific(Environment env, Expression e1, Expression e2,
                                            Expression e3)  throws CalriraException {

    // If the first expression is enumerating, format each element and return
    // a new array.
    if (e1 instanceof EnumeratingExpression) {
      // Same recursion as the other format helpers, producing a collection of scientific-notation
      // strings.
      Enumeration2 te = ((EnumeratingExpression) e1).getEnumeration(env);


      try {

        ChildrenExpression v = new EnumerationState(0);
        if (te == null)
          return v;

        Expression current;

        while ((current = te.getNext(env)) != null) {
          Expression cNumber = formatScientific(env, current, e2, e3);
          v.appendChild(cNumber);
        }

        return v;

      } finally {
        if (te != null)
          te.dispose();
      }
    }


    Expression toFormat = e1;
    Expression conversionUnit = e2;
    Expression decimalsExpression = e3;


    // Checks the value before the digit count, in the same order as formatSig.
    if (!(toFormat instanceof UnitExpression))
      throw new EvaluationException("First argument to formatSci[num, divideBy, dec] should be a unit.",
                                    toFormat);

    if (!(decimalsExpression instanceof UnitExpression))
      throw new EvaluationException("Third argument to formatSci[num, divideBy, dec] should be an integer.",
                                    toFormat);

    int decimals;

    try {
      decimals = toInt(decimalsExpression);
    } catch (InvalidTypeException ite) {
      throw new EvaluationException("Third argument to formatSci[num, divideBy, dec] should be an integer.",
                                    decimalsExpression);
    }

    boolean conversionUnitSpecified = false;

    Unit useUnit = null;
    String localAdd="";

    if (conversionUnit instanceof StringExpression) {
      String conversionUnitName = ((StringExpression) conversionUnit).getString();

      useUnit = env.getUnitManager().getUnit(conversionUnitName);
      if (useUnit == null) {
        // Eval the string
        SecurityContext oldHelper = env.getSecurityHelper();
        try {
          env.setRestrictiveSecurity(true);
          Expression expr = env.parse(conversionUnitName);
          // Evaluated under restrictive security like the other helpers, with the saved helper
          // restored in the finally block.
          conversionUnit = expr.evaluate(env);
        } catch (Exception exc) {
          throw new EvaluationException(
               "Second argument to formatSci[num, divideBy, dec] should be a unit or " +
                "a string containing a unit expression:\n " +
                exc, toFormat);
        } finally {
          env.setSecurityHelper(oldHelper);
        }
      }
      localAdd = " " + conversionUnitName;
      conversionUnitSpecified = true;
    }

    // The evaluated value replaces conversionUnit, so a string naming a known unit and a string
    // expression end up on the same path here.
    if (useUnit == null && conversionUnit instanceof UnitExpression) {
      Unit cUnit = ((UnitExpression) conversionUnit).getUnit();
      if (cUnit != null)
        useUnit = cUnit;
    }


    if (useUnit == null)
      throw new EvaluationException("Second argument to formatSci[num, divideBy, dec] " +
                                    "should be a unit or a string containing a unit expression.", toFormat);


    // The instanceof test on the first argument above makes this cast hold.
    Unit unit = ((UnitExpression) toFormat).getUnit();


    // Make sure it is conformal before we do this, and throw an exception if it isn't.
    if (!UnitMath.isConformal(unit, useUnit))
      throw new EvaluationConformanceException("First two arguments to formatSci[x,y,digits] must be conformal.",
                                 new calrira.errors.ConformanceException("Conformance Exception", unit.getDimensionList(),
                                                                       useUnit.getDimensionList()), toFormat, env);

    Numeric scaleValue = unit.getScale();
    Numeric cScale = useUnit.getScale();

    // Passes 0 where formatSig and formatFix pass -1, together with the SCIENTIFIC mode.
    try {


      // use NumberFormatter to format the string
      String ret = NumberFormatter.format(scaleValue, cScale,
                                            decimals,
                                            0,
                                            NumberFormatter.SCIENTIFIC,
                                            4);
      if (conversionUnitSpecified)
        return new StringValue(ret + localAdd);
      else
        return new StringValue(ret);

    } catch (NumericException e) {
      // The message names formatSci and lists the three arguments as they stand after unit
      // resolution.
      throw new NumericExpressionException("NumericException in formatSci[" + env.format(toFormat) + ", " +
                                            env.format(conversionUnit) + ", " +
                                            env.format(decimalsExpression) + "]\n  " + e, toFormat);
    }
  }




  /**
   * Helper routine to format the numeric portion of a unit to n significant digits
   * in engineering  notation (no units attached)
   */
  static Expression formatEngineering(Environment env, Expression e1, Expression e2,
                                            Expression e3)  throws CalriraException {

    // If the first expression is enumerating, format each element and return
    // a new array.
    if (e1 instanceof EnumeratingExpression) {
      // Same recursion as the other format helpers, producing a collection of engineering-notation
      // strings.
      Enumeration2 te = ((EnumeratingExpression) e1).getEnumeration(env);


      try {

        ChildrenExpression v = new EnumerationState(0);
        if (te == null)
          return v;

        Expression current;

        while ((current = te.getNext(env)) != null) {
          Expression cNumber = formatEngineering(env, current, e2, e3);
          v.appendChild(cNumber);
        }

        return v;

      } finally {
        if (te != null)
          te.dispose();
      }
    }

    Expression toFormat = e1;
    Expression conversionUnit = e2;
    Expression decimalsExpression = e3;


    // Like formatFix, the digit argument is validated before the value argument.
    if (!(decimalsExpression instanceof UnitExpression))
      throw new EvaluationException("Third argument to formatEng[num, divideBy, dec] should be an integer.",
                                    toFormat);

    int decimals;

    try {
      decimals = toInt(decimalsExpression);
    } catch (InvalidTypeException ite) {
      throw new EvaluationException("Third argument to formatEng[num, divideBy, dec] should be an integer.",
                                    decimalsExpression);
    }

    // A non-unit value is rejected only after the digit count has passed.
    if (!(toFormat instanceof UnitExpression))
      throw new EvaluationException("First argument to formatEng[num, divideBy, dec] should be a unit.",
                                    toFormat);

    boolean conversionUnitSpecified = false;

    Unit useUnit = null;
    String localAdd = "";

    if (conversionUnit instanceof StringExpression) {
      String conversionUnitName = ((StringExpression) conversionUnit).getString();

      useUnit = env.getUnitManager().getUnit(conversionUnitName);
      if (useUnit == null) {
        // Eval the string
        SecurityContext oldHelper = env.getSecurityHelper();
        try {
          env.setRestrictiveSecurity(true);
          Expression expr = env.parse(conversionUnitName);
          conversionUnit = expr.evaluate(env);
        } catch (Exception exc) {
          throw new EvaluationException(
                "Second argument to formatEng[num, divideBy, dec] should be a unit or " +
                "a string containing a unit expression:\n " +
                exc, toFormat);
        } finally {
          env.setSecurityHelper(oldHelper);
        }
      }
      // The suffix keeps the string exactly as written, even when it had to be evaluated as an
      // expression.
      localAdd = " " + conversionUnitName;
      conversionUnitSpecified = true;
    }

    if (useUnit == null && conversionUnit instanceof UnitExpression) {
      Unit cUnit = ((UnitExpression) conversionUnit).getUnit();
      if (cUnit != null)
        useUnit = cUnit;
    }


    if (useUnit == null)
      throw new EvaluationException("Second argument to formatEng[num, divideBy, dec] " +
                                    "should be a unit or a string containing a unit expression.", toFormat);


    Unit unit = ((UnitExpression) toFormat).getUnit();


    // Make sure it is conformal before we do this, and throw an exception if it isn't.
    if (!UnitMath.isConformal(unit, useUnit))
      throw new EvaluationConformanceException("First two arguments to formatEng[x,y,digits] must be conformal.",
                                 new calrira.errors.ConformanceException("Conformance Exception", unit.getDimensionList(),
                                                                       useUnit.getDimensionList()), toFormat, env);

    // Scales are taken only after the conformance check, so both describe the same dimensions.
    Numeric scaleValue = unit.getScale();
    Numeric cScale = useUnit.getScale();

    // Like formatSci, passes 0 for the fourth argument, here with the ENGINEERING mode.
    try {

      // use NumberFormatter to format the string
      String ret = NumberFormatter.format(scaleValue, cScale,
                                            decimals,
                                            0,
                                            NumberFormatter.ENGINEERING,
                                            4);
      if (conversionUnitSpecified)
        return new StringValue(ret + localAdd);
      else
        return new StringValue(ret);
    } catch (NumericException e) {
      // The message names formatEng and shows the resolved conversion unit.
      throw new NumericExpressionException("NumericException in formatEng[" + env.format(toFormat) + ", " +
                                            env.format(conversionUnit) + ", " +
                                            env.format(decimalsExpression) + "]\n  " + e, toFormat);
    }
  }

}
