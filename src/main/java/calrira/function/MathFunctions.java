/*
 * Registers the built-in mathematical functions under their callable names and supplies static
 * helpers those functions share. The constructor names the source and runs initialize once.
 * initialize builds each function object with this instance as owner and adds it through
 * addFunction, often under several alias names; BaseFunction objects register themselves from
 * their own constructors instead. The static helpers turn argument expressions into numbers,
 * integers or ints with errors that name the call, split integers into digit lists, and inspect
 * operator expressions. The radian unit is looked up lazily from an environment and kept in a
 * field.
 */
package calrira.function;

import calrira.expr.Constants;
import calrira.expr.BooleanValues;
import calrira.expr.DimensionlessUnitExpression;
import calrira.expr.EnumerationState;
import calrira.expr.Environment;
import calrira.expr.ListExpression;
import calrira.expr.OperatorExpression;
import calrira.expr.StringValue;
import calrira.expr.UnitExpression;
import calrira.numeric.CalriraInteger;
import calrira.numeric.NumericMath;
import calrira.numeric.NumericUtils;
import calrira.units.UnitMath;
import calrira.units.Unit;

public class MathFunctions extends FunctionSource {

   /**
    * Passed in the second position to the forward trig functions and sinc, and in the third
    * position to the inverse trig functions. loadRadianUnit also uses it as the lookup key.
    */
   private static final String RADIAN_UNIT_NAME = "radian";
   /**
    * Stays null until loadRadianUnit finds the unit through an environment's unit manager.
    */
   private Unit radianUnit = null;

   public MathFunctions() {
      super("MathFunctionSource");
      // Every function is registered before the constructor returns, so a new MathFunctions is
      // complete as soon as it exists.
      initialize();
   }

   /**
    * Almost every function object gets this instance as owner and the cacheable flag true.
    * collapseIntervals is the only one passed false, and the atan2 object is built with no
    * arguments.
    */
   private void initialize() {
      //**
      //** Trigonometric functions
      //**

      // Sine
      SineFunction sf = new SineFunction(this, RADIAN_UNIT_NAME, null, true);
      // One object is shared by both names, so sin and sine are the same function; the other trig
      // pairs below follow the same pattern.
      addFunction("sin", sf);
      addFunction("sine", sf);

      // Cosecant
      CosecantFunction cscf = new CosecantFunction(this, RADIAN_UNIT_NAME, null,
                                                   true);
      addFunction("csc", cscf);
      addFunction("cosecant", cscf);

      // Cosine
      CosineFunction cf = new CosineFunction(this, RADIAN_UNIT_NAME, null, true);
      addFunction("cos", cf);
      addFunction("cosine", cf);

      // Secant
      SecantFunction secf = new SecantFunction(this, RADIAN_UNIT_NAME, null,
                                               true);
      addFunction("sec", secf);
      addFunction("secant", secf);

      // Tangent
      TangentFunction tf = new TangentFunction(this, RADIAN_UNIT_NAME, null,
                                               true);
      addFunction("tan", tf);
      addFunction("tangent", tf);

      // Cotangent
      CotangentFunction cotf = new CotangentFunction(this, RADIAN_UNIT_NAME,
         null, true);
      addFunction("cot", cotf);
      addFunction("cotangent", cotf);

      // Various inverse trig functions
      ArcsineFunction arcsinef = new ArcsineFunction(this, null, RADIAN_UNIT_NAME,
            true);
      // Inverse trig functions take null in the second position and the radian name in the third,
      // the reverse of the forward trig functions above.
      addFunction("asin", arcsinef);
      addFunction("arcsin", arcsinef);

      ArccosecantFunction arccscf = new ArccosecantFunction(this, null, RADIAN_UNIT_NAME,
            true);
      addFunction("arccsc", arccscf);

      ArccosineFunction arccosf = new ArccosineFunction(this, null, RADIAN_UNIT_NAME,
            true);
      addFunction("acos", arccosf);
      addFunction("arccos", arccosf);

      ArcsecantFunction arcsecf = new ArcsecantFunction(this, null, RADIAN_UNIT_NAME,
            true);
      addFunction("arcsec", arcsecf);

      ArctangentFunction arctanf = new ArctangentFunction(this, null, RADIAN_UNIT_NAME,
            true);
      addFunction("atan", arctanf);
      addFunction("arctan", arctanf);

      ArccotangentFunction arccotf = new ArccotangentFunction(this, null, RADIAN_UNIT_NAME,
            true);
      addFunction("arccot", arccotf);

      // Natural log
      addFunction("ln", new NaturalLogFunction(this, true));

      // Exponential
      addFunction("exp", new ExponentialFunction(this, true));

      // Log (various base)
      addFunction("log", new LogBaseFunction(this, null, null, true));
      // log is registered twice, once with a LogBaseFunction and once with a LogFunction. Several
      // other names are also given more than one function object: floor, ceil, round, gcd, lcm,
      // sum, product, integerDigits, and primes, which gets three.
      addFunction("log", new LogFunction(this, true));

      // atan2
      Atan2Function atan2f = new Atan2Function();
      // Atan2Function is built without the owner or cacheable flag, unlike every other function
      // here.
      addFunction("atan", atan2f);
      // After this, atan and arctan each carry both the arctangent object and this atan2 object.
      addFunction("arctan", atan2f);

      // Reciprocal
      InverseFunction inversef = new InverseFunction(this, true);
      addFunction("inv", inversef);
      addFunction("recip", inversef);
      addFunction("reciprocal", inversef);

      // Floor function
      addFunction("floor", new FloorFunction(this, true));
      addFunction("floor", new FloorUnitFunction(this, true));

      // ceiling and ceil functions
      CeilingFunction ceilf = new CeilingFunction(this, true);
      addFunction("ceil", ceilf);
      addFunction("ceiling", ceilf);
      addFunction("ceil", new CeilingUnitFunction(this, true));

      // Round function
      addFunction("round", new RoundFunction(this, true));
      addFunction("round", new RoundUnitFunction(this, true));

      // Integer GCD
      addFunction("gcd", new GcdFunction(this, true));
      addFunction("gcd", new GcdUnitFunction(this, true));

      // Integer LCM
      addFunction("lcm", new LcmFunction(this, true));
      addFunction("lcm", new LcmUnitFunction(this, true));

      // Integer part functions
      IntegerPartFunction ipf = new IntegerPartFunction(this, true);
      // Three names share one integer-part object.
      addFunction("int", ipf);
      addFunction("truncate", ipf);
      addFunction("trunc", ipf);

      // Square root
      addFunction("sqrt", new SquareRootFunction(this, true));

      // Nearest square root
      addFunction("sqrtNearestInteger", new NearestIntegerSquareRootFunction(this, true));

      // base
      addFunction("base", new BaseOfFunction(this, true));

      // Jacobi Symbol
      addFunction("JacobiSymbol", new JacobiSymbolFunction(this, true));

      // Absolute value
      addFunction("abs", new AbsoluteValueFunction(this, true));

      // Magnitude
      addFunction("magnitude", new MagnitudeFunction(this, true));

      // Hypotenuse
      addFunction("hypotenuse", new HypotenuseFunction(this, true));

      // Argument
      addFunction("arg", new ArgumentFunction(this, true));

      // Mignitude function
      addFunction("mignitude", new MignitudeFunction(this, true));

      // infimum function
      addFunction("infimum", new InfimumFunction(this, true));

      //  supremum function
      addFunction("supremum", new SupremumFunction(this, true));

      // mainValue function
      addFunction("mainValue", new MainValueFunction(this, true));

      // numerator
      NumeratorFunction nf = new NumeratorFunction(this, true);
      // Positions 1 and 2 get UNDEFINED as their default value. denominator and
      // numeratorDenominator below are set up the same way.
      nf.setDefaultValue(1, Constants.UNDEFINED);
      nf.setDefaultValue(2, Constants.UNDEFINED);
      addFunction("numerator", nf);

      // denominator
      DenominatorFunction df = new DenominatorFunction(this, true);
      df.setDefaultValue(1, Constants.UNDEFINED);
      df.setDefaultValue(2, Constants.UNDEFINED);
      addFunction("denominator", df);

      // numerator and denominator
      NumeratorDenominatorFunction ndf = new NumeratorDenominatorFunction(this, true);
      ndf.setDefaultValue(1, Constants.UNDEFINED);
      ndf.setDefaultValue(2, Constants.UNDEFINED);
      addFunction("numeratorDenominator", ndf);

      // superscript/subscript Unicode digits
      addFunction("toUnicodeSuperscript", new ToUnicodeSuperscriptFunction(this, true));
      addFunction("toUnicodeSubscript", new ToUnicodeSubscriptFunction(this, true));

      // base2 and similar functions
      for (char i = 2; i <= 36; i++)
         new BaseFunction(this, i);

      // The loop above registers base2 through base36. The char counter widens to the int
      // parameter, so each name is built from the number, for example base16. These named aliases
      // create further BaseFunction objects; each one registers itself in its constructor, which
      // is why the result of new is discarded.
      new BaseFunction(this, 2, "binary");
      new BaseFunction(this, 3, "ternary");
      new BaseFunction(this, 3, "trinary");
      new BaseFunction(this, 4, "quaternary");
      new BaseFunction(this, 5, "quinary");
      new BaseFunction(this, 6, "senary");
      new BaseFunction(this, 6, "sexenary");
      new BaseFunction(this, 7, "septenary");

      // Base 8 gets three aliases here, and base 16 gets three further down; every alias is a
      // separate object with the same base.
      new BaseFunction(this, 8, "octal");
      new BaseFunction(this, 8, "oct");
      new BaseFunction(this, 8, "octonary");

      new BaseFunction(this, 9, "nonary");

      new BaseFunction(this, 10, "decimal");
      new BaseFunction(this, 10, "denary");

      new BaseFunction(this, 11, "undenary");

      new BaseFunction(this, 12, "duodecimal");
      new BaseFunction(this, 12, "duodenary");

      new BaseFunction(this, 13, "tridecimal");
      new BaseFunction(this, 14, "quattuordecimal");
      new BaseFunction(this, 15, "quindecimal");

      new BaseFunction(this, 16, "hexadecimal");
      new BaseFunction(this, 16, "sexadecimal");
      new BaseFunction(this, 16, "hex");

      new BaseFunction(this, 17, "septendecimal");
      new BaseFunction(this, 18, "octodecimal");
      new BaseFunction(this, 19, "nonadecimal");
      new BaseFunction(this, 20, "vigesimal");

      // base64 is a separate Base64Function, since the loop stops at 36 and no BaseFunction is
      // made for 64.
      addFunction("base64", new Base64Function(this, true));

      // Factorial
      addFunction("factorial", new FactorialFunction(this, true));

      // Factorial ratio
      addFunction("factorialRatio", new FactorialRatioFunction(this, true));

      // Factor
      addFunction("factor", new FactorFunction(this, true));

      // Flattened factors
      addFunction("factorFlat", new FactorFlatFunction(this, true));

      // Nth prime
      addFunction("nthPrime", new NthPrimeFunction(this, true));

      // modPow
      addFunction("modPow", new ModPowFunction(this, true));

      // modDiv
      addFunction("modDiv", new ModDivFunction(this, true));

      // modInverse
      addFunction("modInverse", new ModInverseFunction(this, true));

      // approx log2
      addFunction("approxLog2", new ApproxLog2Function(this, true));

      // conjugate functions
      addFunction("Re", new RealPartFunction(this, true));
      addFunction("Im", new ImaginaryPartFunction(this, true));
      addFunction("conjugate", new ConjugateFunction(this, true));

      // sinh-type hyperbolic functions
      addFunction("sinh", new HyperbolicSineFunction(this, null, null, true));

      InverseHyperbolicSineFunction ihs = new InverseHyperbolicSineFunction(this,
         null, null, true);
      addFunction("arcsinh", ihs);
      addFunction("asinh", ihs);

      addFunction("csch", new HyperbolicCosecantFunction(this, null, null, true));

      InverseHyperbolicCosecantFunction ihcsch = new InverseHyperbolicCosecantFunction(this,
         null, null, true);
      addFunction("arccsch", ihcsch);
      addFunction("acsch", ihcsch);

      // cosh-type hyperbolic functions
      addFunction("cosh", new HyperbolicCosineFunction(this, null, null, true));

      InverseHyperbolicCosineFunction ihc = new InverseHyperbolicCosineFunction(this,
         null, null, true);
      addFunction("arccosh", ihc);
      addFunction("acosh", ihc);

      addFunction("sech", new HyperbolicSecantFunction(this, null, null, true));

      InverseHyperbolicSecantFunction ihsech = new InverseHyperbolicSecantFunction(this,
         null, null, true);
      addFunction("arcsech", ihsech);
      addFunction("asech", ihsech);

      // tanh-type hyperbolic functions
      addFunction("tanh", new HyperbolicTangentFunction(this, null, null, true));

      InverseHyperbolicTangentFunction iht = new InverseHyperbolicTangentFunction(this,
         null, null, true);
      addFunction("arctanh", iht);
      addFunction("atanh", iht);

      addFunction("coth", new HyperbolicCotangentFunction(this, null, null, true));

      InverseHyperbolicCotangentFunction ihcoth = new InverseHyperbolicCotangentFunction(this,
         null, null, true);
      addFunction("arccoth", ihcoth);
      addFunction("acoth", ihcoth);

      // primality
      addFunction("isPrime", new IsPrimeFunction(this, true));

      // is positive/negative
      addFunction("isPositive", new IsPositiveFunction(this, true));
      addFunction("isNegative", new IsNegativeFunction(this, true));
      addFunction("isNegativeUnit", new IsNegativeUnitFunction(this, true));
      addFunction("isReal", new IsRealFunction(this, true));
      addFunction("isComplex", new IsComplexFunction(this, true));

      addFunction("isStrongPseudoprime", new IsStrongPseudoprimeFunction(this, true));

      // The one function registered with cacheable false.
      addFunction("collapseIntervals", new CollapseIntervalsFunction(this, false));

      // partition count
      addFunction("partitionCount", new PartitionCountFunction(this, true));

      // partitions
      PartitionsFunction pf = new PartitionsFunction(this, true);
      // Position 1 defaults to false here; the partitionsOfSize variants below set position 2
      // instead.
      pf.setDefaultValue(1, BooleanValues.FALSE);
      addFunction("partitions", pf);

      // partitions compact
      PartitionsCompactFunction pcf = new PartitionsCompactFunction(this, true);
      pcf.setDefaultValue(1, BooleanValues.FALSE);
      addFunction("partitionsCompact", pcf);

      // partitionsOfSize
      PartitionsOfSizeFunction psf = new PartitionsOfSizeFunction(this, true);
      psf.setDefaultValue(2, BooleanValues.FALSE);
      addFunction("partitionsOfSize", psf);

      // partitionsOfSize compact
      PartitionsOfSizeCompactFunction pscf = new PartitionsOfSizeCompactFunction(this,
            true);
      pscf.setDefaultValue(2, BooleanValues.FALSE);
      addFunction("partitionsOfSizeCompact", pscf);

      // is integer
      addFunction("isInteger", new IsIntegerFunction(this, true));

      // is rational
      addFunction("isRational", new IsRationalFunction(this, true));

      // is unit
      addFunction("isUnit", new IsUnitFunction(this, true));

      // is interval
      addFunction("isInterval", new IsIntervalFunction(this, true));

      // isOperator
      addFunction("isOperator", new IsOperatorFunction(this, true));

      // operatorPrecedence
      addFunction("getOperatorPrecedence", new OperatorPrecedenceFunction(this, true));

      // operatorSymbol
      addFunction("getOperatorSymbol", new OperatorSymbolFunction(this, true));

      // sum
      addFunction("sum", new SumFunction(this, true));
      addFunction("sum", new SumListFunction(this, true));

      // product
      addFunction("product", new ProductFunction(this, true));
      addFunction("product", new ProductListFunction(this, true));

      // binomial coefficient
      addFunction("binomial", new BinomialFunction(this, true));

      // count permutations
      addFunction("permutationCount", new PermutationCountFunction(this, true));

      // nextPrime[]
      addFunction("nextPrime", new NextPrimeFunction(this, true));

      // previousPrime[]
      addFunction("previousPrime", new PreviousPrimeFunction(this, true));

      // eulerPhi[]
      EulerPhiFunction eulerphif = new EulerPhiFunction(this, true);
      addFunction("eulerPhi", eulerphif);
      addFunction("eulerTotient", eulerphif);

      // DFT
      DFTFunction dftf = new DFTFunction(this, true);
      // Positions 1 and 2 default to -1 and 1, the same pair that CyclicAutocorrelationFFTFunction
      // passes to its transforms. inverseDFT, FFT and inverseFFT get identical defaults below.
      dftf.setDefaultValue(1, DimensionlessUnitExpression.NEGATIVE_ONE);
      dftf.setDefaultValue(2, DimensionlessUnitExpression.ONE);
      addFunction("DFT", dftf);

      // inverseDFT
      InverseDFTFunction idftf = new InverseDFTFunction(this, true);
      idftf.setDefaultValue(1, DimensionlessUnitExpression.NEGATIVE_ONE);
      idftf.setDefaultValue(2, DimensionlessUnitExpression.ONE);
      addFunction("InverseDFT", idftf);
      // Both capitalisations share one object, so defaults set above apply under either name.
      addFunction("inverseDFT", idftf);

      // FFT
      FFTFunction fftf = new FFTFunction(this, true);
      fftf.setDefaultValue(1, DimensionlessUnitExpression.NEGATIVE_ONE);
      fftf.setDefaultValue(2, DimensionlessUnitExpression.ONE);
      addFunction("FFT", fftf);

      // inverseFFT
      InverseFFTFunction ifftf = new InverseFFTFunction(this, true);
      ifftf.setDefaultValue(1, DimensionlessUnitExpression.NEGATIVE_ONE);
      ifftf.setDefaultValue(2, DimensionlessUnitExpression.ONE);
      addFunction("InverseFFT", ifftf);
      addFunction("inverseFFT", ifftf);

      // autocorrelationFFT
      addFunction("autocorrelationFFT", new AutocorrelationFFTFunction(this, true));

      // cyclicAutoCorrelationFFT
      addFunction("cyclicAutocorrelationFFT", new CyclicAutocorrelationFFTFunction(this,
            true));

      // Sign/signum function
      addFunction("signum", new SignumFunction(this, true));

      // realSignum[], real sign function for real numbers
      addFunction("realSignum", new RealSignumFunction(this, true));

      // Bitwise binary BitOr[],  bitOr
      addFunction("bitOr", new BitOrFunction(this, true));

      // Bitwise binary BitAnd[],  bitAnd
      addFunction("bitAnd", new BitAndFunction(this, true));

      // Bitwise XOR, bitXor
      addFunction("bitXor", new BitXorFunction(this, true));

      // Bitwise binary BitNot[], bitNot
      addFunction("bitNot", new BitNotFunction(this, true));


      // bitNor[a,b], NOR's bits
      addFunction("bitNor", new BitNorFunction(this, true));

      // bitNand[a,b], NAND's bits
      addFunction("bitNand", new BitNandFunction(this, true));

      // Bitwise binary-to-gray function
      addFunction("binaryToGray", new BinaryToGrayFunction(this, true));

      // Bitwise gray-to-binary function
      addFunction("grayToBinary", new GrayToBinaryFunction(this, true));

      // divideAndRemainder
      addFunction("divideAndRemainder", new DivideAndRemainderFunction(this, true));

      // shiftLeft
      addFunction("shiftLeft", new ShiftLeftFunction(this, true));

      // shiftRight
      addFunction("shiftRight", new ShiftRightFunction(this, true));

      // setBit
      addFunction("setBit", new SetBitFunction(this, true));

      // clearBit
      addFunction("clearBit", new ClearBitFunction(this, true));

      // flipBit
      addFunction("flipBit", new FlipBitFunction(this, true));

      // rotateLeft
      addFunction("rotateLeft", new RotateLeftFunction(this, true));

      // rotateRight
      addFunction("rotateRight", new RotateRightFunction(this, true));

      // getLowestSetBit[num]
      addFunction("getLowestSetBit", new LowestSetBitFunction(this, true));

      // integerDigits
      addFunction("integerDigits", new IntegerDigitsFunction(this, true));

      // integerDigits with base
      addFunction("integerDigits", new IntegerDigitsBaseFunction(this, true));

      // toRational[] function
      addFunction("toRational", new ToRationalFunction(this, true));

      // clamp[] function
      addFunction("clamp", new ClampFunction(this, true));

      // primes[]
      addFunction("primes", new PrimesFunction(this, true));
      addFunction("primes", new PrimesRangeFunction(this, true));
      addFunction("primes", new PrimesCountFunction(this, true));

      // sinc function
      addFunction("sinc", new SincFunction(this, RADIAN_UNIT_NAME, null, true));

      // digitLength
      addFunction("digitLength", new DigitLengthFunction(this, true));

      // negate[] function
      addFunction("negate", new NegateFunction(this, true));

      // mul function
      addFunction("mul", new MultiplyFunction(this, true));

      // add function
      addFunction("add", new AddFunction(this, true));

      // divide function
      addFunction("divide", new DivideFunction(this, true));

      // subtract function
      addFunction("subtract", new SubtractFunction(this, true));

      // power function
      addFunction("power", new PowerFunction(this, true));
   }

   /**
    * Fetches the radian unit at most once per MathFunctions instance, and later calls return at
    * once. If the lookup yields null, the field stays null and the next call looks again.
    */
   private void loadRadianUnit(Environment env) {
      if (radianUnit != null) // Already loaded
         return;
      // The unit found depends on the unit manager of the first environment passed in.
      radianUnit = env.getUnitManager().getUnit(RADIAN_UNIT_NAME);
   }

   /**
    * The number of a dimensionless value, for the functions here; anything else is an error that
    * names the call.
    */
   static calrira.numeric.Numeric toNumber(Environment env, calrira.expr.Expression arg,
                                           String call) {
      // Only a UnitExpression whose unit is dimensionless passes, and its scale is the number. A
      // quantity carrying a dimension fails even though it holds a number, and so does any
      // non-unit expression. The error names the call and uses arg as its source.
      if (arg instanceof UnitExpression && UnitMath.isDimensionless(((UnitExpression) arg).getUnit()))
         return ((UnitExpression) arg).getUnit().getScale();
      throw new calrira.expr.EvaluationException("Arguments to " + call +
            " must be dimensionless numbers.  Value was " + env.format(arg), arg);
   }

   /**
    * The integer of a dimensionless integer value, for the functions here; anything else is an
    * error that names the call.
    */
   static CalriraInteger toInteger(Environment env, calrira.expr.Expression arg, String call) {
      try {
         // An InvalidTypeException from CoreFunctions.toInteger is replaced by an
         // EvaluationException that shows the formatted value. Any other exception from it
         // propagates unchanged.
         return CoreFunctions.toInteger(arg);
      } catch (calrira.errors.InvalidTypeException ite) {
         throw new calrira.expr.EvaluationException("Arguments to " + call +
               " must be dimensionless integers.  Value was " + env.format(arg), arg);
      }
   }

   /**
    * toInteger as an int, for counts, indexes and bit positions.
    */
   static int toInt(Environment env, calrira.expr.Expression arg, String call) {
      CalriraInteger i = toInteger(env, arg, call);
      // A CalriraInteger that is not an int, such as one past the int range, stops here with a
      // "too large" message rather than reaching getInt.
      if (!i.isInt())
         throw new calrira.expr.EvaluationException("Argument to " + call + " is too large: " +
               env.format(arg), arg);
      return i.getInt();
   }

   /**
    * For non-negative integer values, provides a list of the digits
    * of the specified number in the specified base.  Digits from 10
    * upward are given as lowercase letters by the formatter.
    */
   public static ListExpression toDigits(CalriraInteger n, int b)
         throws calrira.numeric.NumericException, calrira.errors.NotAnIntegerException,
                calrira.expr.EvaluationException {
      // Negative values are rejected before any conversion. Zero passes and yields the one-element
      // list [0].
      if (NumericMath.compare(n,
                    NumericUtils.ZERO) < 0) {
         throw new calrira.expr.EvaluationException(
               "Argument to integerDigits[x] must be a non-negative, dimensionless integer.",
               null);
      }

      String s;

      // Small values go through Integer.toString; larger ones use BigInteger.toString. Both must
      // produce lowercase letters for the decoding below to work.
      if (n.isInt()) {
         // Example: n = 255 with b = 16 gives the string ff, and n = 10 with b = 2 gives 1010.
         s = Integer.toString(n.getInt(), b);
      } else {
         s = n.getBigInteger().toString(b);
      }

      int max = s.length();

      // The list is sized to the digit count and filled most significant digit first, in the order
      // the string holds the digits.
      EnumerationState values = new EnumerationState(max);
      for (int i = 0; i < max; i++) {
         int charvalue;
         final char c = s.charAt(i);
         if (c > 57) {
            // For ff, each f becomes 102 - 97 + 10 = 15, so the result is [15, 15].
            charvalue = c - 97 + 10; // 97 is "a", want 10 to represent it
         } else {
            // Digit characters map straight to their values, so 1010 becomes [1, 0, 1, 0].
            charvalue = c - 48; // because 48 is "0"
         }
         values.appendChild(DimensionlessUnitExpression.fromInt(charvalue));
      }

      return values;
   }

   /**
    * True only for an OperatorExpression; any other expression, including null, gives false.
    */
   public static boolean isOperator(calrira.expr.Expression expr) {
      if (expr instanceof OperatorExpression)
         return true;
      else
         return false;
   }

   /**
    * Returns the operator's precedence as a dimensionless integer, or UNDEFINED for anything that
    * is not an operator, so callers test the result instead of catching an error.
    */
   public static calrira.expr.Expression operatorPrecedence(
         calrira.expr.Expression expr) {
      if (expr instanceof OperatorExpression)
         return DimensionlessUnitExpression.fromInt(
               ((OperatorExpression) expr).getPrecedence());
      else
         return Constants.UNDEFINED;
   }

   /**
    * Same pattern as operatorPrecedence, but wraps the operator's symbol in a StringValue.
    */
   public static calrira.expr.Expression operatorSymbol(
         calrira.expr.Expression expr) {
      if (expr instanceof OperatorExpression)
         return new calrira.expr.StringValue(
               ((OperatorExpression) expr).getSymbol());
      else
         return Constants.UNDEFINED;
   }


   /**
    * Converts a dimensionless integer to its digit string in a fixed base. Each instance registers
    * itself with the owner under its name at construction, so creating one is enough to make it
    * callable.
    */
   private static class BaseFunction extends OneArgFunction {

      /**
       * Radix handed to toStringInBase. The constructors accept any int, and initialize passes
       * values from 2 to 36.
       */
      private int base;

      /**
       * The name registered with the owner, which also appears in error messages, for example
       * base16 or hex.
       */
      private String baseName;
      
      private final MathFunctions owner;

      public BaseFunction(MathFunctions owner, int base) {
         super(true);
         this.owner = owner;

         this.base = base;
         // The name is derived from the number, so base 8 registers as base8.
         this.baseName = "base" + base;

         owner.addFunction(baseName, this);
      }

      public BaseFunction(MathFunctions owner, int base, String baseName) {
         super(true);
         this.owner = owner;

         // Used for named aliases such as octal; some bases get several aliases, for example 16 as
         // hexadecimal, sexadecimal and hex.
         this.base = base;
         this.baseName = baseName;

         owner.addFunction(baseName, this);
      }

      public boolean isDimensionless() {
         return true;
      }

      protected calrira.expr.Expression apply(calrira.expr.Environment env,
            calrira.expr.Expression arg) throws calrira.expr.CalriraException {

         // Strings, lists and any other non-unit values stop here with a message asking for an
         // integer.
         if (!(arg instanceof UnitExpression)) {
            throw new calrira.expr.EvaluationException("Argument to " + baseName +
                  "[num] should be integer.", arg);
         }

         final UnitExpression num = (UnitExpression) arg;

         final Unit argUnit = num.getUnit();

         // Both conditions must hold. A dimensionless value with a non-integer scale such as 2.5,
         // or an integer that carries a unit, falls to the else branch.
         if (UnitMath.isDimensionless(argUnit) &&
               argUnit.getScale().isInteger()) {
            // The cast relies on isInteger() above guaranteeing that the scale is a CalriraInteger.
            String digits = ((CalriraInteger) argUnit.getScale()).toStringInBase(base);
            // The digits come back as a string value, not a number, so the result can be displayed
            // but not used in arithmetic.
            return new StringValue(digits);
         } else {
            throw new calrira.expr.EvaluationException("Argument to " + baseName +
                  "[num] must be a dimensionless integer.", arg);
         }
      }
   }


}
