package calrira.expr;

import calrira.numeric.Numeric;
import calrira.numeric.NumericException;
import calrira.matching.MatchingContext;
import calrira.errors.ConformanceException;
import calrira.errors.InvalidTypeException;
import calrira.errors.RealValueException;
import calrira.format.NamedArguments;
import calrira.function.ArraySorter;
import calrira.function.DefaultOrderer;
import calrira.function.FunctionDefinition;
import calrira.function.FunctionManager;
import calrira.function.Orderer;
import calrira.function.ProcAdapter;
import calrira.function.Reducer;
import calrira.units.UnitMath;
import calrira.units.Unit;

import java.math.BigInteger;
import java.util.Random;
import java.util.Vector;

import static calrira.expr.EqualityChecker.isEqual;
import static calrira.function.CoreFunctions.randomInt;
import static calrira.function.CoreFunctions.toBigInteger;
import static calrira.function.CoreFunctions.toDouble;
import static calrira.function.CoreFunctions.toFloat;
import static calrira.function.CoreFunctions.toInt;
import static calrira.function.CoreFunctions.toLong;
import static calrira.function.CoreFunctions.toNumber;

/** This class performs operations on one-dimensional and two-dimensional
	arrays.
*/

public class ArrayUtils {

	/** Used in shuffle() below */
	private static Random random = null;


	/////  ARRAY CONSTRUCTION

	/** Create a new array given a set of sizes for the new array's
	 * dimensions and an initial expression to fill the expression with.
	 * This will construct a new array of nested arrays, initializing to point
	 * to the specified object.
	 *
	 *
	 * @param dimensions a list of integer expressions specifying sizes
	 * @param filler an expression to fill the lowest-level contents with, or
	 *   a FunctionDefinition to call to generate each element
	 * @param initialize an extra argument passed to the generating function
	 * @param env an Environment
	 * @return an array with sizes in the dimensions above and specified filler
	 *   at the lowest level
	 * @throws EvaluationException if there is an invalid size specified
	 * @throws CalriraException if there is an invalid size specified
	 */
	public static ListExpression makeArray(ListExpression dimensions,
				Expression filler, Expression initialize, Environment env)
			throws EvaluationException, CalriraException {
		// All dimension sizes are converted to ints before anything is built, so one bad size
		// fails before any allocation.
		return makeArrayFromDims(toIntArray(dimensions, env), filler, initialize,
			env);
	}


	/** Create a new array given a set of sizes for the new array's
	 * dimensions and an initial expression to fill the expression with.
	 * This will construct a new array of nested arrays, initializing to point
	 * to the specified object.
	 *
	 *
	 * @param dims array of ints specifying sizes
	 * @param filler an expression to fill the lowest-level contents with, or
	 *   a FunctionDefinition to call to generate each element
	 * @param initialize an extra argument passed to the generating function
	 * @param environment an Environment
	 * @return an array with sizes in the dimensions above and specified filler
	 *   at the lowest level
	 */
	public static ListExpression makeArrayFromDims(int dims[], Expression filler,
				Expression initialize, Environment environment)
				throws EvaluationException, CalriraException {

		// If the filler is a FunctionDefinition, call it to generate each element
		if (filler instanceof FunctionDefinition) {
			int size = dims.length;
			// One index vector is shared by the whole recursion. Each level writes only its own
			// slot before descending, so the deeper slots are rewritten on every pass.
			int i[] = new int[size];

			FunctionDefinition f = (FunctionDefinition) filler;

			return makeFunctionArray(dims, 0, i, f, initialize, environment);
		} else {
			// It wasn't a function, so treat it as a starting value
			return makeNestedArray(dims, 0, filler, environment);
		}
	}

	/** This returns a nested array based on the single initializing expression.

		@param dims          sizes of each dimension of array
		@param currentDim    dimension we are currently operating on
		@param initialValue  the value to fill each element with
		@return              an EnumerationState containing an array
	*/
	private static ListExpression makeNestedArray(int[] dims,
				int currentDim, Expression initialValue, Environment environment)
				throws EvaluationException {
		int numDimensions = dims.length;

		// An empty dims array is rejected. A zero size at any level produces an empty list at that
		// level, and the deeper dimensions are never reached.
		if (numDimensions < 1)
			throw new EvaluationException("Attempted to make an array with " +
				numDimensions + " dimensions.  Number of dimensions must be at " +
				"least 1.", null);

		int size = dims[currentDim];

		EnumerationState array;

		if (currentDim != numDimensions - 1) {
			// We're not on the last dimension.  Recurse.
			array = new EnumerationState(size);

			for (int i=0; i<size; i++) {
				// Each row is a new list, so rows are independent of one another.
				array.appendChild(makeNestedArray(dims, currentDim + 1,
					initialValue, environment));
			}
		} else {
			// We're on the last dimension, add the initialValue if it's not NULL
			if (initialValue != null) {
				// A null initialValue leaves every lowest-level list empty, whatever the last
				// size. For example, dims [3,4] with null gives three empty rows. setColumn passes
				// NULL instead of null so that its cells are actually filled.
				array = new EnumerationState(size);

				for (int i=0; i<size; i++) {
					// Every cell holds the same initialValue reference; nothing is copied per
					// cell.
					array.appendChild(initialValue);
				}
			} 

			else {
				// No initial value.
				array = new EnumerationState(0);
			}
		}

		return array;
	}

	/** This returns a nested array based on a FunctionDefinition to generate each
		element
		@param dims          sizes of each dimension of array
		@param currentDim    dimension we are currently operating on
		@param i             an array of current indices, for passing into f
		@param f             a FunctionDefinition to call to generate each element
		@param initialValue  an extra argument passed to f, if not null
		@return              an ListExpression containing the newly-created array
	*/
	private static ListExpression makeFunctionArray(int[] dims, 
			int currentDim, int i[], FunctionDefinition f, 
			Expression initialValue, Environment environment)
			throws CalriraException {
		
		int numDimensions = dims.length;

		if (numDimensions < 1)
			throw new EvaluationException("Attempted to make an array with " +
				numDimensions + " dimensions.  Number of dimensions must be at " +
				"least 1.", null);

		int size = dims[currentDim];

		EnumerationState array;

		if (currentDim == numDimensions - 1) {
			array = new EnumerationState(size);

			FunctionManager functionManager = environment.getFunctionManager();

			for (int p=0; p<size; p++) {
				// The current index tuple is copied into a fresh argument list for each call. With
				// dims [2,3], the cell at [1,2] gets f(1,2), or f(1,2,initialValue) when
				// initialValue is not null.
				i[currentDim] = p;

				// Create the arguments to the function
				ChildrenExpression args = fromIntArray(i);
				// Add the initialValue, if any.
				if (initialValue != null)
					args.appendChild(initialValue);

				// And call the function with this argument
				Expression val = functionManager.callFunction(f, environment, 
					args, false, null, true);
				array.appendChild(val);
			}
		} else {
			// We're not on the last dimension.  Recurse.
			array = new EnumerationState(size);

			for (int p=0; p<size; p++) {
				// Set this level's index before recursing so the deeper calls see the full prefix.
				i[currentDim] = p;

				array.appendChild(makeFunctionArray(dims, currentDim+1, i, f, 
					initialValue, environment));
			}
		}

		return array;
	}


	/////  ARRAY CONVERSIONS

	/** Takes an Expression and returns it unmodified if it is a ListExpression.
	 * Takes an EnumeratingExpression and returns a new ListExpression from the
	 * elements in the enumeration.  If the enumeration is empty, then return an
	 * empty list.  Anything else is returned as a single separate element.
	 *
	 * @param v the Expression
	 * @param env the Environment
	 * @return a ListExpression
	 * @throws CalriraException if enumerating the values fails
	 */
	public static ListExpression toList(Expression v, Environment env)
			throws CalriraException
	{
		// A LazyListExpression is a ListExpression but is not returned as is. It falls through to
		// the branches below like any other value.
		if ((v instanceof ListExpression) &&
			(!(v instanceof LazyListExpression)))
			return (ListExpression) v;

		if (v instanceof NamedArguments) {
			return namedArgsToList((NamedArguments) v, env);
		}

		EnumerationState list;

		list = new EnumerationState(1);

		if (v instanceof EnumeratingExpression) {
			Enumeration2 e = 
				((EnumeratingExpression) v).getEnumeration(env);

			// Handle empty enumeration
			if (e == null)
				return list;

			try {
				Expression next = e.getNext(env);

				while (next != null) {
					list.appendChild(next);
					next = e.getNext(env);
				}
			} finally {
				// The dispose call sits in finally so the enumeration is released even when
				// getNext throws partway through.
				e.dispose();
			}
		} else {
			// The variable contents are not a list and not an enumeration,
			// so just create an array with a single member.

			list.appendChild(v);
		}

		return list;
	}


	// Convert named arguments into a list of [name, value] pairs
	public static ListExpression namedArgsToList(NamedArguments args,
		Environment environment)
		throws CalriraException {

		int numChildren = args.getChildCount();
		// Argument 0 is skipped, so a NamedArguments of size 3 yields two [name, value] pairs.
		// Each value is fetched by looking up the name, not by position.
		EnumerationState list = new EnumerationState(numChildren - 1);

		for (int i = 1; i < numChildren; i++) {
			NamedArgument child = (NamedArgument) args.getChild(i);
			ChildrenExpression el = 
				new EnumerationState(2);
			String name = child.getName();
			el.appendChild(new StringValue(name));
			el.appendChild(args.getValue(name, environment));

			list.appendChild(el);
		}

		return list;
	}


	/** Takes an ListExpression and returns an array of ints from its elements,
	 *   throwing exceptions appropriately if it was not passed the
	 *   correct type.
	 *
	 * @param e the ListExpression which must contain only int elements
	 * @param env the Environment
	 * @return an array of the values in integers in e
	 * @throws EvaluationException
	 */
	public static int[] toIntArray(ListExpression e, Environment env)
			throws EvaluationException {
		// An empty list gives a zero-length array. The first element that will not convert aborts
		// the whole conversion, and the message formats the entire list.
		int size = e.getChildCount();
		int array[] = new int[size];

		try {
			for (int i=0; i<size; i++) {
				array[i] = toInt(e.getChild(i));
			}
		} catch (InvalidChildException iex) {
			throw new EvaluationException("ArrayUtils.getIntArray got unexpected " +
				"InvalidChildException.", e);
		} catch (InvalidTypeException iex) {
			throw new EvaluationException("ArrayUtils.getIntArray passed " +
				"something that wasn't a list of integers: " + env.format(e), e);
		}

		return array;
	}


	/** Takes an int array and returns an EnumerationState of the elements
	 * @param e the array of int primitives
	 * @return a new modifiable EnumerationState with those elements.
	 */
	public static EnumerationState fromIntArray(int[] e) {
		int size = e.length;
		EnumerationState list = new EnumerationState(size);

		for (int i=0; i<size; i++) {
			// Each int becomes its own element. The returned list is new, so callers such as
			// makeFunctionArray can append to it.
			list.appendChild(DimensionlessUnitExpression.fromInt(e[i]));
		}

		return list;
	}

	/** Takes an ListExpression and returns an array of Calrira integers from its
	 *   elements, throwing exceptions appropriately if it was not passed the
	 *   correct type.
	 *
	 * @param e the ListExpression which must contain only Calrira integer elements
	 * @param env the Environment
	 * @return an array of Numeric
	 * @throws EvaluationException
	 */
	public static Numeric[] toCalriraIntegerArray(ListExpression e, Environment env)
			throws EvaluationException {
		int size = e.getChildCount();
		Numeric array[] = new Numeric[size];

		try {
			for (int i=0; i<size; i++) {
				array[i] = toNumber(e.getChild(i));
			}
		} catch (InvalidChildException iex) {
			throw new EvaluationException("ArrayUtils.getCalriraIntegerArray got unexpected " +
				"InvalidChildException.", e);
		} catch (InvalidTypeException iex) {
			throw new EvaluationException("ArrayUtils.getCalriraIntegerArray passed " +
				"something that wasn't a list of integers: " + env.format(e), e);
		}

		return array;
	}

	/** Takes an ListExpression and returns an array of BigIntegers from its elements,
	 *   throwing exceptions appropriately if it was not passed the
	 *   correct type.
	 *
	 * @param e the ListExpression which must contain only int elements
	 * @param env the Environment
	 * @return an array of BigIntegers
	 * @throws EvaluationException
	 */
	public static BigInteger[] toBigIntegerArray(ListExpression e, Environment env)
			throws EvaluationException {
		int size = e.getChildCount();
		BigInteger array[] = new BigInteger[size];

		try {
			for (int i=0; i<size; i++) {
				array[i] = toBigInteger(e.getChild(i));
			}
		} catch (InvalidChildException iex) {
			throw new EvaluationException("ArrayUtils.getBigIntegerArray got unexpected " +
				"InvalidChildException.", e);
		} catch (InvalidTypeException iex) {
			throw new EvaluationException("ArrayUtils.getBigIntegerArray passed " +
				"something that wasn't a list of integers: " + env.format(e), e);
		}

		return array;
	}

	/** Takes an ListExpression and returns an array of long primitives from its
	 *   elements, throwing exceptions appropriately if it was not passed the
	 *   correct type.
	 *
	 * @param e the ListExpression which must contain only long-compatible, real elements
	 * @param env the Environment
	 * @return an array of the values in long primitives in e
	 * @throws EvaluationException
	 */
	public static long[] toLongArray(ListExpression e, Environment env)
			throws EvaluationException {
		int size = e.getChildCount();
		long array[] = new long[size];

		try {
			for (int i=0; i<size; i++) {
				array[i] = toLong(e.getChild(i));
			}
		} catch (InvalidChildException iex) {
			throw new EvaluationException("ArrayUtils.getLongArray got unexpected " +
				"InvalidChildException.", e);
		} catch (InvalidTypeException iex) {
			throw new EvaluationException("ArrayUtils.getLongArray passed " +
				"something that wasn't a list of longs: " + env.format(e), e);
		}

		return array;
	}


	/** Takes an ListExpression and returns an array of double primitives from its
	 *   elements, throwing exceptions appropriately if it was not passed the
	 *   correct type.
	 *
	 * @param e the ListExpression which must contain only real, numeric elements
	 * @param env the Environment
	 * @return an array of the values in double primitives in e
	 * @throws EvaluationException
	 */
	public static double[] toDoubleArray(ListExpression e, Environment env)
			throws EvaluationException {
		int size = e.getChildCount();
		double array[] = new double[size];

		try {
			for (int i=0; i<size; i++) {
				array[i] = toDouble(e.getChild(i));
			}
		} catch (InvalidChildException iex) {
			throw new EvaluationException("ArrayUtils.getDoubleArray got unexpected " +
				"InvalidChildException.", e);
		} catch (RealValueException rsex) {
			throw new EvaluationException("ArrayUtils.getDoubleArray passed " +
				"something that wasn't a list of doubles: " + env.format(e), e);
		}

		return array;
	}


	/** Takes an ListExpression and returns an array of float primitives from its
	 *   elements, throwing exceptions appropriately if it was not passed the
	 *   correct type.
	 *
	 * @param e the ListExpression which must contain only real, numeric elements
	 * @param env the Environment
	 * @return an array of the values in float primitives in e
	 * @throws EvaluationException
	 */
	public static float[] toFloatArray(ListExpression e, Environment env)
			throws EvaluationException {
		int size = e.getChildCount();
		float array[] = new float[size];

		try {
			for (int i=0; i<size; i++) {
				array[i] = toFloat(e.getChild(i));
			}
		} catch (InvalidChildException iex) {
			throw new EvaluationException("ArrayUtils.getFloatArray got unexpected " +
				"InvalidChildException.", e);
		} catch (RealValueException rsex) {
			throw new EvaluationException("ArrayUtils.getFloatArray passed " +
				"something that wasn't a list of floats: " + env.format(e), e);
		}

		return array;
	}


	/** Takes a two-dimensional ListExpression and returns a two-dimensional
	 *   array of double primitives from its elements, throwing exceptions appropriately
	 *   if it was not passed the correct type.
	 *
	 * @param e the ListExpression which must contain only real, numeric elements
	 * @param env the Environment
	 * @return an array of the values in double primitives in e
	 * @throws EvaluationException
	 */
	public static double[][] toDoubleArray2D(ListExpression e, Environment env)
			throws EvaluationException {
		int size = e.getChildCount();
		double array[][] = new double[size][];

		try {
			for (int i=0; i<size; i++) {
				Expression child = e.getChild(i);

				// Rows may differ in length, because each row is converted on its own. Any row
				// that is not a list fails the whole call.
				if (!(child instanceof ListExpression))
					throw new EvaluationException(
						"ArrayUtils.getDoubleArray2D not passed a 2-dimensional array of real values.", e);

				array[i] = toDoubleArray((ListExpression) child, env);
			}
		} catch (InvalidChildException iex) {
			throw new EvaluationException("ArrayUtils.getDoubleArray2D got unexpected " +
				"InvalidChildException.", e);
		}

		return array;
	}


	/////  ARRAY SLICING OPERATIONS

	/** Return a section of an ListExpression, based on the given indices.
	 * @param array    a ListExpression to slice
	 * @param vstart   an expression defining the starting index for a slice
	 * @param vend     an expression defining the ending index for a slice
	 * @param environment an Environment in which to operate
	 * @return a new ListExpression containing the slice
	 */
	public static ListExpression sliceByExpr(ListExpression array,
		Expression vstart, Expression vend, Environment environment)
		throws EvaluationException, InvalidChildException {

		int size = array.getChildCount();

		// NULL is matched by identity and means "open-ended". Slicing [a,b,c,d] with (1,
		// NULL) gives [b,c,d].
		int start = 0, end = size;	// Default values

		try {
			if (vstart != NullValue.INSTANCE)
				start = toInt(vstart);
		} catch (InvalidTypeException ite) {
			throw new EvaluationException("ArrayUtils.slice passed non-integer " +
				"start value: " + environment.format(vstart), vstart);
		}

		try {
			if (vend != NullValue.INSTANCE)
				end = toInt(vend);
		} catch (InvalidTypeException ite) {
			throw new EvaluationException("ArrayUtils.slice passed non-integer " +
				"end value: " + environment.format(vend), vend);
		}

		return sliceByIndex(array, start, end, environment);
	}

	/** Return a section of an ListExpression, based on the given indices.
	 * @param array    a ListExpression to slice
	 * @param vstart   an Numeric defining the starting index for a slice
	 * @param vend     an Numeric defining the ending index for a slice
	 * @param environment an Environment in which to operate
	 * @return a new ListExpression containing the slice
	 */
	public static ListExpression sliceByNumber(ListExpression array,
		Numeric vstart, Numeric vend, Environment environment)
		throws EvaluationException, InvalidChildException {

		try {
			// intValue fails with InvalidTypeException when a value does not fit in an int. That
			// failure is reported here with both bounds.
			return sliceByIndex(array, vstart.intValue(), vend.intValue(), 
				environment);
		} catch (InvalidTypeException ite) {
			throw new EvaluationException("ArrayUtils.slice:  Values cannot " +
				"fit into an int:  [" + vstart + ", " + vend + "]", array);
		}
	}


	/** Return a section of an ListExpression, based on the given indices.
	 * @param array    a ListExpression to slice
	 * @param start    an int defining the starting index for a slice
	 * @param end      an int defining the ending index for a slice
	 * @param environment an Environment in which to operate
	 * @return a new ListExpression containing the slice
	 */

	public static ListExpression sliceByIndex(ListExpression array,
		int start, int end, Environment environment)
		throws EvaluationException, InvalidChildException {

		int size = array.getChildCount();

		// Clamp the indices to the array bounds.
		if (start < 0)     start = 0;
		// Out-of-range bounds are clamped to the array, and the end is exclusive. For example,
		// with size 5, slicing (-2, 10) returns all five elements, and (1, 3) returns the elements
		// at 1 and 2.
		if (end > size)    end = size;

		EnumerationState list = new EnumerationState(end - start);

		for (int i=start; i<end; i++) {
			list.appendChild(array.getChild(i));
		}

		return list;
	}


	/** Returns the "rest" of a list, e.g. everything but the first element.
	 * @param array    a ListExpression to get the rest of
	 * @param environment an Environment in which to operate
	 * @return a new ListExpression containing the rest of the elements
	 */
	public static ListExpression rest(ListExpression array, Environment environment) {
		int size = array.getChildCount();

		try {
			return sliceByIndex(array, 1, size, environment);
		} catch (EvaluationException eex) {
			environment.outputln("ArrayUtils.rest:  Unexpected " +
				"InvalidArgumentException:\n   " + eex);
		} catch (InvalidChildException ice) {
			environment.outputln("ArrayUtils.rest:  Unexpected " +
				"InvalidChildException:\n   " + ice);
		}
		// Both failures are only printed, and the caller then receives null instead of a list.
		return null;
	}


	/** Remove a range of elements from an array, specified by beginning and
	 * ending indices.
	 * @param array    a ListExpression to remove the range from
	 * @param vstart   an expression defining the starting index of the range
	 * @param vend     an expression defining the ending index of the range
	 * @param environment an Environment in which to operate
	 * @return a new ListExpression without the range
	 */
	public static ListExpression removeRangeByExpr(ListExpression array,
		Expression vstart, Expression vend, Environment environment)
		throws EvaluationException, InvalidChildException {

		int size = array.getChildCount();

		int start = 0, end = size;	// Default values

		try {
			if (vstart != NullValue.INSTANCE)
				start = toInt(vstart);
		} catch (InvalidTypeException ite) {
			throw new EvaluationException("ArrayUtils.remove passed non-integer " +
				"start value: " + environment.format(vstart), vstart);
		}

		try {
			if (vend != NullValue.INSTANCE)
				end = toInt(vend);
		} catch (InvalidTypeException ite) {
			throw new EvaluationException("ArrayUtils.remove passed non-integer " +
				"end value: " + environment.format(vend), vend);
		}

		return removeRangeByIndex(array, start, end, environment);
	}

	/** Remove a range of elements from a ListExpression, based on the given
	 * indices.
	 * @param array    a ListExpression to remove the range from
	 * @param start   an int defining the starting index of a range to remove
	 * @param end     an int defining the ending index of a range to remove
	 * @param environment an Environment in which to operate
	 * @return a new ListExpression without the range
	 */

	public static ListExpression removeRangeByIndex(ListExpression array,
		int start, int end, Environment environment)
		throws EvaluationException, InvalidChildException {

		int size = array.getChildCount();

		// Clamp the indices to the array bounds.
		if (start < 0)     start = 0;
		if (end > size)    end = size;
		if (start > size)  start = size;
		if (end < start)   end = start;

		// The result keeps everything before start and from end onward. With size 5, removing (1,
		// 3) keeps indices 0, 3 and 4, three elements.
		EnumerationState list = new EnumerationState(size - (end - start));

		for (int i=0; i<start; i++) {
			list.appendChild(array.getChild(i));
		}

		for (int i=end; i<size; i++) {
			list.appendChild(array.getChild(i));
		}

		return list;
	}


	/** Return a section of an ListExpression, based on the given offset and
	 * length
	 * @param array    a ListExpression to slice
	 * @param vstart   an expression defining the starting offset for a slice
	 * @param vlen     an expression defining the length for a slice
	 * @param environment an Environment in which to operate
	 * @return a new ListExpression containing the slice
	 */
	public static ListExpression sliceLength(ListExpression array,
		Expression vstart, Expression vlen, Environment environment)
		throws EvaluationException, InvalidChildException {

		int start, len;

		try {
			start = toInt(vstart);
		} catch (InvalidTypeException ite) {
			throw new EvaluationException("ArrayUtils.sliceLength passed non-integer " +
				"start value: " + environment.format(vstart), vstart);
		}

		try {
			len = toInt(vlen);
		} catch (InvalidTypeException ite) {
			throw new EvaluationException("ArrayUtils.sliceLength passed non-integer " +
				"length value: " + environment.format(vlen), vlen);
		}

		// The length is turned into an exclusive end. Start 2 with length 3 covers indices 2, 3
		// and 4. Unlike sliceByExpr, there is no NULL default here, so both values must
		// convert to int.
		return sliceByIndex(array, start, start + len, environment);
	}


	/** Removes a range of elements from an array, specified by a beginning and
	 * length
	 * @param array    a ListExpression to remove the range from
	 * @param vstart   an expression defining the starting offset of the range
	 * @param vlen     an expression defining the length of the range
	 * @param environment an Environment in which to operate
	 * @return a new ListExpression without the range
	 */
	public static ListExpression removeLength(ListExpression array,
		Expression vstart, Expression vlen, Environment environment)
		throws EvaluationException, InvalidChildException {

		int start, len;

		try {
			start = toInt(vstart);
		} catch (InvalidTypeException ite) {
			throw new EvaluationException("ArrayUtils.removeLength passed non-integer " +
				"start value: " + environment.format(vstart), vstart);
		}

		try {
			len = toInt(vlen);
		} catch (InvalidTypeException ite) {
			throw new EvaluationException("ArrayUtils.removeLength passed non-integer " +
				"length value: " + environment.format(vlen), vlen);
		}

		// Start 2 with length 3 removes indices 2 through 4. Both values must convert to int, with
		// no NULL default.
		return removeRangeByIndex(array, start, start + len, environment);
	}




	/////   METHODS FOR USE BY OTHER OBJECTS



	/** This is the actual implementation of hashcode for an entire array.
		@param e the array to compute the hashCode for
		@return a hashcode consisting of the rotated element hashcodes
		   exclusive or'ed with each other.
	*/
	public static int computeHashCode(ListExpression e) {
		// Start from a fixed nonzero seed so that an empty list still has a defined hash. Each
		// element is then rotated by its index, so the same elements in a different order hash
		// differently: [a,b] gives seed^a^rot(b,1), while [b,a] gives seed^b^rot(a,1).
		int tmp = 0x7b5ad197;
		int size = e.getChildCount();

		try {
			for (int i=0; i<size; i++) {
				Expression val = e.getChild(i);
				if (val instanceof HashingExpression) {
					// Index 32 rotates the same as index 0 because rotateLeft takes count % 32. A
					// non-hashable element only prints a message and adds nothing to the hash.
					tmp = tmp ^ rotateLeft(((HashingExpression)val).hashCode(), i);
				} else {
					System.err.println("Attempting to use non-hashable value " +
						val + " in array as hashcode.");
				}
			}
		} catch (InvalidChildException iex) {
			System.err.println("BasicListExpression.hashCode:  Unexpected " +
				"InvalidChildException:\n  " + iex);
		}

		return tmp;
	}

	/** This checks two arrays for equality.  This merely returns true if the
		two arrays have the same number of elements and all corresponding
		elements are the same.
		@param e1  the first array to compare
		@param e2  the second array to compare
		@return true if everything matches, false otherwise
	*/
	public static boolean arrayEquals(ListExpression e1, ListExpression e2) {
		// Check to see if the number of elements is the same
		int size = e1.getChildCount();

		if (size != e2.getChildCount())
			return false;

		// Check to see if all elements are the same
		try {
			for (int i=0; i<size; i++) {
				Expression val1 = e1.getChild(i);
				Expression val2 = e2.getChild(i);

				// This rule matches computeHashCode. If either element is not a HashingExpression,
				// the arrays compare unequal, even if the two elements are the same object.
				if ((!(val1 instanceof HashingExpression)) ||
					(!(val2 instanceof HashingExpression))) {
					System.err.println("Trying to use non-hashable value in " +
						"array as hashcode: " + val1 + "," + val2);
					return false;
				} else if (!val1.equals(val2))
					return false;
			}
		} catch (InvalidChildException iex) {
			System.err.println("BasicListExpression.equals:  Unexpected " +
				"InvalidChildException\n  " + iex);
		}

		return true;
	}


	/** Rotate an integer to the left by a specified number of bits.  This
	 * used for calculating hashCodes.
	 * @param bits the integer to be rotated
	 * @param count the length for the rotation
	 * @return the integer rotated (count % 32) bits to the left.
	 */
	public static int rotateLeft(int bits, int count) {
		// Only the low five bits of the count matter. A count of 33 rotates the same as 1, and any
		// multiple of 32 returns bits unchanged.
		int lcount = count % 32;

		if (lcount == 0)   return bits;

		// The bits shifted out on the left come back in on the right. For example,
		// rotateLeft(0x80000001, 1) is 0x00000003.
		return (bits << lcount) | (bits >>> (32 - lcount));
	}







	/////////////////    STUFF FOR ARRAY SUPPORT     /////////////////


	///////  APPEND METHODS


	/**   Appends a value to an array.  The value may be an EnumeratingExpression.
		@param array an ChildrenExpression to modify
		@param what  the values to append to an array
		@throws CannotAssignException if we cannot modify the contents
	*/
	public static void appendValue(ListExpression array, Expression what,
		Environment environment)
		throws CannotAssignException, CalriraException {

		// An enumeration is streamed straight into the array. Anything else goes through toList,
		// so a list is appended element by element and a scalar is appended as a single element.
		if (what instanceof EnumeratingExpression)
			appendEnumeration(array, (EnumeratingExpression) what, environment);
		else {
			appendAll(array, toList(what, environment), environment);
		}
	}


	/** Append all elements from one list to another.
	 * @param target the ListExpression to append to
	 * @param source the ListExpression to get the values to be appended from
	 * @param environment an Environment in which to operate
	 * @throws CannotAssignException if we cannot modify the contents
	 */
	public static void appendAll(ListExpression target, ListExpression source,
		Environment environment)
		throws CannotAssignException {

		int i;
		// Both sizes are captured before the loop. Appending a list to itself therefore copies its
		// original elements once and stops, instead of chasing its own growth.
		int targetSize = target.getChildCount();
		int sourceSize = source.getChildCount();

		try {
			for (i=0; i<sourceSize; i++) {
				// Writing at index size is how elements are appended here: targetSize + i is
				// always one past the current end.
				target.setChild(targetSize + i, source.getChild(i), environment);
			}
		} catch (InvalidChildException iex) {
			environment.outputln("ArrayUtils.appendAll:  " +
				"Unexpected InvalidChildException.");
		}
	}


	/** Append all elements from an enumeration onto an array.
	 * @param what the ChildrenExpression result to append the enumeration to
	 * @param e    an EnumeratingExpression to enumerate and place at the end of
	 *    the ListExpression
	 * @param env  the Environment
	 */
	public static void appendEnumeration(ListExpression what,
			EnumeratingExpression e,
			Environment env) throws CannotAssignException, CalriraException {
		int appendIndex = what.getChildCount();

		Enumeration2 enumeration = e.getEnumeration(env);

		// Handle empty enumeration
		if (enumeration == null)
			return;

		try {
			for (Expression value = enumeration.getNext(env);
					value != null;
					value = enumeration.getNext(env)) {
				// appendIndex starts at the old size and advances by one per value, so each value
				// is written one past the current end.
				what.setChild(appendIndex, value, env);
				appendIndex++;
			}
		} finally {
			enumeration.dispose();
		}
	}

	////////   ZIP METHOD


	/** Zip two lists together.  Create a new list from processing two lists in parallel.
	 * The resulting list will be generated by taking two values at a time from each list.
	 * @param list1  the first ListExpression to process
	 * @param list2  the second ListExpression to process
	 * @param skipMismatch true to allow lists of unequal length
	 * @param fill1 the value to use once the first list runs out of values
	 * @param fill2 the value to use once the second list runs out of values
	 * @param shortest true to return a ListExpr the length of the shortest list,
	 *                 false to return a ListExpr the length of the longest list
	 * @param environment an Environment
	 * @throws CalriraException if there are arguments of unequal length.
	 * @return the zipped entries.
	 */
	public static Expression zip(Expression list1, Expression list2, 
			boolean skipMismatch, 
			Expression fill1,
			Expression fill2,
			boolean shortest,
			Environment environment) throws CannotAssignException, CalriraException {
		// Only when both arguments enumerate does zip stay lazy. In that case skipMismatch is not
		// checked. If either argument does not enumerate, both are converted with toList first.
		if ((list1 instanceof EnumeratingExpression) &&
			(list2 instanceof EnumeratingExpression)) {

			return zipEnumerations( (EnumeratingExpression) list1, 
				(EnumeratingExpression) list2, skipMismatch, fill1, fill2, shortest,
				environment);
		} else {
			return zipLists(toList(list1, environment), toList(list2, environment),
				skipMismatch, fill1, fill2, shortest, environment);
		}
	}


	/** Zip enumerations together.  Create a new enumeration from processing two
	 * enumerations in parallel.
	 * @param e1  the first EnumeratingExpression to process
	 * @param e2  the second EnumeratingExpression to process
	 * @param skipMismatch not used
	 * @param fill1 the value to use once the first enumeration runs out of values
	 * @param fill2 the value to use once the second enumeration runs out of values
	 * @param shortest true to stop at the end of the shortest enumeration
	 * @param environment an Environment
	 * @return a new ZipEnumeration over the interleaved entries.
	 */
	public static ZipEnumeration zipEnumerations(
			EnumeratingExpression e1,
			EnumeratingExpression e2,
			boolean skipMismatch, 
			Expression fill1,
			Expression fill2,
			boolean shortest,
			Environment environment) throws CannotAssignException, CalriraException {

		return new ZipEnumeration(e1, e2, fill1, fill2, shortest, environment);
	}

	/** Zip two lists together.  Create a new list from processing two lists in parallel.
	 * The resulting list will be generated by taking two values at a time from each list.
	 * @param list1  the first ListExpression to process
	 * @param list2  the second ListExpression to process
	 * @param skipMismatch true to allow lists of unequal length
	 * @param fill1 the value to process once this list runs out of values
	 * @param fill2 the value to process once the second list runs out of values
	 * @param shortest true to return a ListExpr the length of the shortest list,
	 *                 false to return a ListExpr the length of the longest list
	 * @param environment an Environment
	 * @throws CalriraException if there are arguments of unequal length.
	 * @return a new EnumerationState with the lists of interleaved entries.
	 */
	public static ListExpression zipLists(ListExpression list1, 
			ListExpression list2, 
			boolean skipMismatch,
			Expression fill1,
			Expression fill2,
			boolean shortest,
			Environment environment) 
			throws CannotAssignException, CalriraException {
		int i;

		int size1 = list1.getChildCount();
		int size2 = list2.getChildCount();

		// The length check comes before sizing, so unequal lengths fail here unless skipMismatch
		// is true.
		if ((!skipMismatch) && (size1 != size2))
			throw new EvaluationException("ArrayUtils.zip:  Arguments are " +
				"of unequal length.", list1);

		int newSize;
		if (shortest)
			newSize = Math.min(size1, size2);
		else
			newSize = Math.max(size1, size2);

		EnumerationState tmp = new EnumerationState(newSize);

		try {
			for (i=0; i<newSize; i++) {
				ChildrenExpression twoelements = new EnumerationState(2);

				// Once a list runs out, its fill value stands in. Zipping [1,2,3] with [a], with
				// skipMismatch true and shortest false, gives [[1,a],[2,fill2],[3,fill2]]. With
				// shortest true it gives [[1,a]].
				if (i >= size1)
					twoelements.appendChild(fill1);
				else
					twoelements.appendChild(list1.getChild(i));

				if (i >= size2)
					twoelements.appendChild(fill2);
				else
					twoelements.appendChild(list2.getChild(i));

				tmp.appendChild(twoelements);
			}
		} catch (InvalidChildException iex) {
			environment.outputln("ArrayUtils.appendAll:  " +
				"Unexpected InvalidChildException.");
		}

		return tmp;
	}



	///////  MATRIX/COLUMN OPERATIONS


	/** Given a list of lists, get a list of columns (as arrays).
		@param source an ListExpression or EnumeratingExpression to get columns for
		@param environment an Environment in which to operate
		@return an ListExpression containing the columns, or null for other types
	*/
	public static ListExpression toColumns(Expression source, Environment environment) 
			throws CalriraException {

		// Only lists and enumerations have columns. Any other value returns null.
		if (source instanceof ListExpression) {
			return columnsOf((ListExpression) source, environment);
		} else if (source instanceof EnumeratingExpression) {
			return enumerationToColumns((EnumeratingExpression) source, environment);
		}
		
		return null;
	}

	/** Given a list of lists, get a list of columns (as arrays).
		@param matrix an ListExpression to find get columns for
		@param environment an Environment in which to operate
		@return an ListExpression containing child state columns
	*/
	public static ListExpression columnsOf(ListExpression matrix, 
			Environment environment) throws InvalidChildException {
		// Get dimensions of the matrix
		int dimensions[] = dimensions(matrix, environment);

		// For an array with no dimensions, get empty list
		int numDimensions = dimensions.length;
		if (numDimensions == 0)
			return new EnumerationState(0);

		// If this is a 1-D array, return it unchanged.
		else if (numDimensions == 1) {
			// An empty list has dimensions [0], so it also takes this path. The same object is
			// returned, not a copy.
			return matrix;
		}

		// For others, we need to construct a new list containing columns obtained
		// from getColumn() for each dimension of the new size.
		int size = dimensions[1];

		// The number of columns is the longest row length from dimensions(), not the first row's
		// length. Short rows just leave their columns shorter: [[1,2],[3]] gives [[1,3],[2]].
		EnumerationState list = new EnumerationState(size);

		for (int i=0; i<size; i++) {
			list.appendChild(
				getColumn(matrix, i, NullValue.INSTANCE) );
		}

		return list;
	}


	/** Given an enumeration of rows, get a list of columns (as arrays).  The
		number of columns is taken from the first row.
		@param matrix an EnumeratingExpression producing the rows
		@param environment an Environment in which to operate
		@return an ListExpression containing the columns
	*/
	public static ListExpression enumerationToColumns(
			EnumeratingExpression matrix,
			Environment environment) throws CalriraException {

		EnumerationState result = new EnumerationState(0);

		Enumeration2 enumeration = matrix.getEnumeration(environment);

		// If the enumeration is empty, return empty array.
		if (enumeration == null)
			return result;

		try {
			int numColumns = -1;

			// For each row in the enumeration...
			for (Expression value = enumeration.getNext(environment);
			     value != null;
			     value = enumeration.getNext(environment)) {

				// The first row fixes the number of columns. Extra elements in later rows are
				// ignored, and each later row must have at least that many elements. An
				// enumeration that yields no rows returns an empty list.
				if (numColumns == -1) {
					numColumns = value.getChildCount();

					for (int i=0; i<numColumns; i++)
						result.appendChild( new EnumerationState(1) );
				}

				// Run through each column
				for (int i=0; i<numColumns; i++) {
					// This cast holds because every column list was created as an EnumerationState
					// just above.
					EnumerationState row = (EnumerationState) result.getChild(i);

					row.appendChild(value.getChild(i));
				}
			}
		} finally {
			enumeration.dispose();
		}

		return result;
	}


	/** Alters an array in place, using the Fisher-Yates (aka Knuth Card) shuffle.
		@param s an ListExpression to shuffle
		@param environment an Environment in which to operate
		@throws CannotAssignException if the contents cannot be modified
	*/
	public static void shuffle(ListExpression s, Environment environment)
			throws CannotAssignException {

		// Synchronize on the list
		synchronized(s) {
			int size = s.getChildCount();

			if (random == null)
				random = new Random();

			try {
				// This walks down from the last index and swaps each position with one drawn from
				// 0..i. Position 0 needs no draw, since only one candidate is left by then.
				for (int i = size - 1; i > 0; i--) {
					// The argument i+1 is the number of positions 0..i that are still unshuffled,
					// including i itself.
					int index = randomInt(i+1);
					// Save the element at index before overwriting it; the two setChild calls that
					// follow complete the swap.
					Expression dupe = s.getChild(index);
					s.setChild(index, s.getChild(i), environment); // replace element
					s.setChild(i, dupe, environment);   // swap
				}
			} catch (InvalidChildException iex) {
				environment.outputln("ArrayUtils.shuffle:  Unexpected " +
					"InvalidChildException:\n  " + iex);
			}
		}
	}


	//////  MISC ARRAY ROUTINES

	/** Returns true if the list is a one-dimensional array.
		@param a an ListExpression to check
		@return true if the list is a 1-D array, false otherwise
	*/
	public static boolean is1Dimensional(ListExpression a) {
		try {
			int size = a.getChildCount();

			// An empty list counts as 1-D, so transpose of an empty list goes through transpose1D
			// and returns an empty list.
			for (int i=0; i<size; i++) {
				if (a.getChild(i) instanceof ListExpression)
					return false;
			}

			return true;
		} catch (InvalidChildException iex) {
			System.err.println("ArrayUtils.is1Dimensional:  Unexpected InvalidChildException:\n   "
				+ iex);
		}

		return false;
	}


	/** Returns true if the list is a two-dimensional array.
		@param a an ListExpression to check
		@return true if the list is a 2-D array, false otherwise
	*/
	public static boolean is2Dimensional(ListExpression a) {
	   try {
		   // Only the first element is inspected. [[1],2] counts as 2-D, and an empty list never
		   // does.
		   if (a.getChildCount() == 0)
			 return false;

		   return (a.getChild(0) instanceof ListExpression);
	   } catch (InvalidChildException iex) {
			System.err.println("ArrayUtils.is2Dimensional:  Unexpected InvalidChildException:\n   "
				+ iex);
	   }

	   return false;
	}

	/** Takes a two-dimensional array (list of lists) and returns the transpose.
		A one-dimensional array is turned into a column.
		@param a an ListExpression to transpose
		@param environment an Environment
		@return a new 2D list
		@throws EvaluationException if the argument is not a 1D or 2D array
	*/
	public static ListExpression transpose(ListExpression a, Environment environment)
	   throws EvaluationException {
		if (!is2Dimensional(a)) {
			if (is1Dimensional(a)) {
				return transpose1D(a);
			}

			throw new EvaluationException("ArrayUtils.transpose:  Array is not one- or two-dimensional.", a);
		}

		int size = a.getChildCount();

		try {
			// The column count comes from the first row only. Every row must also be a
			// ListExpression, because is2Dimensional checked only the first.
			int size2 = ((ListExpression) a.getChild(0)).getChildCount();

			EnumerationState result = new EnumerationState(size2);

			// Create the new EnumerationStates
			for (int i=0; i<size2; i++) {
				EnumerationState list = new EnumerationState(size);

				result.appendChild(list);
			}

			// For each item in the list...
			for (int i=0; i<size; i++) {
				// For each sublist in that item...
				ListExpression row = (ListExpression) a.getChild(i);
				int size3 = row.getChildCount();
				// Rows are visited in ascending order, so each result column is filled at index 0,
				// 1, 2 in turn. For example, [[1,2,3],[4,5,6]] becomes [[1,4],[2,5],[3,6]].
				for (int j=0; j<size3; j++) {
					((ListExpression) result.getChild(j)).setChild(i, 
						a.getChild(i).getChild(j), environment);
				}
			}

			return result;
		} catch (InvalidChildException iex) {
			throw new EvaluationException("ArrayUtils.transpose:  Got invalid child exception:\n  " + iex, a);
		} catch (CannotAssignException caex) {
			throw new EvaluationException("ArrayUtils.transpose:  Got cannot assign exception:\n  " + caex, a);
		}
	}

	private static ListExpression transpose1D(ListExpression a) throws EvaluationException {
		int size = a.getChildCount();

		EnumerationState result = new EnumerationState(size);

		try {
			// Each element becomes a one-element row. For example, [1,2,3] becomes [[1],[2],[3]].
			for (int i=0; i<size; i++) {
				ChildrenExpression arg = new EnumerationState(1);

				arg.appendChild(a.getChild(i));
				result.appendChild(arg);
			}

			return result;
		} catch (InvalidChildException iex) {
			throw new EvaluationException("ArrayUtils.transpose1D:  Got invalid child exception:\n  " + iex, a);
		}
	}


	/** Extracts a column from a 2-dimensional array.  Rows too short to
		contain the column are skipped.
		@param a an ListExpression to extract the column from
		@param column  the column number to extract
		@param filler  not used
		@return a one-dimensional array containing the column, or NULL
		   if the array is not 2-dimensional
	*/
	public static Expression getColumn(ListExpression a, int column, Expression filler) throws InvalidChildException {

	   if (is2Dimensional(a)) { // Make sure it is 2D
		  int size = a.getChildCount();

		  ChildrenExpression result = new EnumerationState(size);

		  for (int i=0; i<size; i++) {
			  Expression child_obj = a.getChild(i);

			  if (child_obj instanceof ListExpression) {
				  ListExpression row = (ListExpression) child_obj;

				  // Rows too short for the column and rows that are not lists are skipped, not
				  // padded. The result can therefore be shorter than the row count, with later
				  // values moved up: column 1 of [[1,2],[3],[4,5]] is [2,5].
				  if (column < row.getChildCount()) {
					 result.appendChild(row.getChild(column));
				  } 
			  }
		  }

		  return result;
	   }

	   // Non-2-D input yields NULL, not null.
	   return NullValue.INSTANCE;
	}


	/** Sets a column in a 2-dimensional array.
		@param matrix an ListExpression to set the column in (by modifying contents)
		@param column an ListExpression containing the values to set
		@param col  the column number to set
		@param environment an environment within which to resolve things.
		@return the matrix passed in or a new one if appropriate
		@throws CannotAssignException if we cannot modify the contents
	*/
	public static Expression setColumn(ListExpression matrix, ListExpression column, int col,
		Environment environment) throws CannotAssignException, InvalidChildException, EvaluationException {

		// If we're trying to create a matrix, let's create one.
		if (matrix == null) {
			int dims[] = new int[2];
			dims[0] = column.getChildCount();
			dims[1] = col + 1;

			try {
				// The new matrix gets one row per column element and just enough columns to reach
				// col. For example, a 3-element column with col 2 gives a 3x3 matrix of
				// NULL, whose column 2 is then overwritten below.
				matrix = makeArrayFromDims(dims, NullValue.INSTANCE, null, environment);
			} catch (CalriraException fex) {
				throw new EvaluationException("ArrayUtils.setColumn:  Could " +
					"not create a new suitable array:\n  " + fex, column);
			}
		}

	   // A non-2-D matrix, including an empty one, is returned untouched with nothing set. This
	   // also covers a null matrix with an empty column, because the matrix built above then has
	   // no rows.
	   if (is2Dimensional(matrix)) { // Make sure it is 2D
		  int size = matrix.getChildCount();
		  int columnLength = column.getChildCount();

		  for (int i=0; i<columnLength; i++) {
			  ListExpression row = null;

			  // Rows beyond the current row count get a new row appended. Existing rows must
			  // already be lists, or the call throws; any rows already written before that stay
			  // written.
			  if (i < size) {
				  // We still have values left in the column
				  // vector to insert

				  Expression child_obj = matrix.getChild(i);
				  if (child_obj instanceof ListExpression) {
					  // It's an array or list.  Try to use it.
					  row = (ListExpression) child_obj;
				  } else {
					  throw new CannotAssignException("ArrayUtils.setColumn:  Cannot modify row " +
						 i + " because it is not a list.", matrix);
				  }
			  } else {
				 // It's past the end of the row.  We must add
				 // a new row.
				 row = new EnumerationState(col+1);
				 matrix.setChild(i, row, environment);
			  }

			  row.setChild(col, column.getChild(i), environment);

		  }

		  return matrix;
	   }

		// Not 2-dimensional, so it is returned unchanged.
		return matrix;
	}

	/** Inserts a column in a 2-dimensional array, shifting later elements of
		each row up by one.
		@param matrix an ListExpression to insert the column in (by modifying contents)
		@param col    the column index to insert at
		@param fill   the value to insert in each row
		@param environment an environment within which to resolve things.
		@throws InvalidChildException if a row cannot be read
	*/
	public static void insertColumn(ListExpression matrix, int col,
			Expression fill, Environment environment) throws InvalidChildException {

		// Ignore operation with nonexistent matrices
		if (is2Dimensional(matrix)) { // Make sure it is 2D
			int size = matrix.getChildCount();

			for (int i=0; i<size; i++) {
				Expression objRow = matrix.getChild(i);

				// Rows that are not lists are left alone, and so is any matrix that is not 2-D.
				if (objRow instanceof ListExpression) {
					ListExpression row = (ListExpression) objRow;

					int rowsize = row.getChildCount();

					try {
						// For each child, beginning at the last, move 'em up
						for (int j=rowsize; j>col; j--) {
							// Elements are moved from the end backwards, so none is overwritten
							// before it is copied. Writing at index rowsize grows the row by one:
							// [a,b,c] with col 1 becomes [a,fill,b,c].
							row.setChild(j, row.getChild(j-1), environment);
						}

						// Insert the fill value
						row.setChild(col, fill, environment);
					} catch (CannotAssignException caex) {
						// A row that cannot be modified is reported, and the remaining rows are
						// still processed.
						environment.outputln("array.insertColumn:  Could not modify.");
					}
				}
			}
		}

		return;
	}

	/** Remove a column in a 2-dimensional array, updating the length
		calculation for EnumerationState.
		@param matrix an ListExpression containing EnumerationState objects to
		   remove the column from
		@param col  the column index to remove
		@param environment an environment within which to resolve things.
		@throws CannotAssignException if we cannot remove the values
	*/
	public static void removeColumn(ListExpression matrix, int col,
			Environment environment) throws InvalidChildException, CannotAssignException {

		// Ignore operation with nonexistent matrices
		if (is2Dimensional(matrix)) { // Make sure it is 2D
			int size = matrix.getChildCount();

			for (int i=0; i<size; i++) {
				Expression objRow = matrix.getChild(i);

				if (objRow instanceof EnumerationState) {
					EnumerationState row = (EnumerationState) objRow;

					int rowsize = row.getChildCount();

					// A row too short for col is left as it is, not treated as an error.
					if ((col >= 0) && (col < rowsize))
						row.removeChild(col);
				} else {
					// Only EnumerationState rows can lose a column. The first row of any other
					// type throws, and the rows before it stay modified.
					throw new CannotAssignException("removeColumn:  cannot remove column.",
						matrix);
				}
			}
		}

		return;
	}


	////////  NON-BUILTIN STATIC METHODS

	/** Compares two arrays of expressions for the given type of equality.  Careful - if
	 * you accidentally pass a non-array here, it will crash.
	 * @param me an Expression to compare
	 * @param other an other Expression to compare
	 * @param context The type of equality to test for
	 * @param env the Environment
	 * @param matchChildren passed on to each element comparison
	 * @return true if the two match for the given equality type.
	 */
	public static boolean matches(Expression me, Expression other,
		MatchingContext context, Environment env,
		boolean matchChildren) {

		int size = me.getChildCount();

		// Make sure they have the same number of elements
		if (other.getChildCount() != size)
			return false;

		// Compare each element and see if they match.
		try {
			for (int i=0; i<size; i++) {
				// Each element pair is compared with the element's own matches(), using the same
				// MatchingContext, so nested arrays compare recursively.
				if (!(me.getChild(i)).matches(other.getChild(i), context, env, matchChildren))
					return false;
			}

			return true;
		} catch (InvalidChildException iex) {
			System.err.println("NonTerminalExpression:  Unexpected " +
				"InvalidChildException.\n  " + iex);
			return false;
		}
	}


	///////  SEARCH, SORT AND ARITHMETIC

	/** Perform a binary search for a value in an array, returning the index where
		it is found (if found), or the position where you would insert it if you
		were going to insert it (if it is not found).  Note that the array must
		already be sorted.
		@param array the ListExpression to search
		@param value the value to search for
		@param orderer an Orderer used to compare the value with elements
		@param environment an Environment in which to operate
		@param args Any additional arguments
		@return the index where it is found.
	*/
	public static int binarySearch(ListExpression array, Expression value,
			Orderer orderer, Environment environment, Expression args)
			throws CalriraException {

		// The range of indices being searched.

		synchronized(array) {
			// This holds the same lock that shuffle, contains, indexOfFrom and lastIndexOf take,
			// so none of them sees a half-shuffled list.
			int low = 0;
			// For an empty array high is -1, the loop never runs, and the result is insertion
			// index 0.
			int high = array.getChildCount() - 1;
			int mid;

			while (low <= high) {
				// The unsigned shift halves the sum as if it were unsigned, so the midpoint stays
				// correct even when high+low overflows a signed int. For example, low=0 and high=9
				// give mid=4.
				mid = (high+low) >>> 1;  // >>> for unsigned.
	
				int cmpval = orderer.compare(value, array.getChild(mid), environment, args);
	
				if (cmpval == 0)
					return mid;
	
				// Only a result of exactly -1 narrows the search to the lower half. Any other
				// nonzero result from the orderer searches the upper half.
				if (cmpval == -1) {
					// Search the lower half.
					high = mid-1;
				} else {
					// Search the upper half.
					low = mid+1;
				}
			}

			// When the value is absent, low ends at the insertion point. For example, searching
			// for 4 in [1,3,5] probes 3 (low becomes 2), then 5 (high becomes 1), and returns 2,
			// the slot before 5.
			return low;
		}
	}


	/** Return true if the given object appears in the array
	 * @param array the list to search
	 * @param value the object to search for
	 * @param environment an Environment in which to operate
	 * @return true if the object appears in the array, false otherwise.
	 */
	public static boolean contains(ListExpression array, Expression value,
		Environment environment)
		throws CalriraException {

		synchronized(array) {
			int size = array.getChildCount();

			try {
				// An identity match short-circuits isEqual, so the value comparison runs only when
				// the references differ.
				for (int i=0; i<size; i++) {
					// See if they're really the same object first (quick) then
					// see if they're just the same value.

					if ((array.getChild(i) == value) ||
						isEqual(array.getChild(i), value, MatchingContext.VALUE, environment)) {
						return true;
					}
				}
			} catch (InvalidChildException icex) {
				// An unreadable child makes the search report not found, instead of propagating.
				return false;
			}

			return false;
		}
	}


	/** Return the index of the given object in the array, starting at a given index,
		or return -1 if not found
		@param array the list to search
		@param value the object to search for
		@param from  the starting index
		@param environment an Environment in which to operate
		@return the index of the object in the array, or -1 if it isn't in it
	*/
	public static int indexOfFrom(ListExpression array, Expression value, int from, Environment environment)
		throws CalriraException {

		synchronized(array) {
			int size = array.getChildCount();

			try {
				// Scanning starts at from, inclusive. With from 0 this is a plain indexOf.
				for (int i=from; i<size; i++) {
					if ((array.getChild(i) == value) ||
						isEqual(array.getChild(i), value, MatchingContext.VALUE, environment))
						return i;
				}
			} catch (InvalidChildException icex) {
				return -1;
			}
		}

		return -1;
	}


	/** Return the index of the last instance of the given object in the array, from a
	 * given starting index or return -1 if not found
	 * @param array a list to search
	 * @param value the object to search for
	 * @param from  the starting index
	 * @param environment an Environment in which to operate
	 * @return the index of the last instance of the object in the array, or -1 if not found
	 */
	public static int lastIndexOf(ListExpression array, Expression value, int from, Environment environment)
		throws CalriraException {

		synchronized(array) {
			int size = array.getChildCount();

			try {
				// from is the first index examined, scanning down to 0; past the end it starts at
				// the last element.
				for (int i=Math.min(from, size - 1); i>=0; i--) {
					if ((array.getChild(i) == value) ||
						isEqual(array.getChild(i), value, MatchingContext.VALUE, environment))
						return i;
				}
			} catch (InvalidChildException icex) {
				return -1;
			}
		}

		return -1;
	}


	public static boolean isEmpty(ListExpression list) {
		return (list.getChildCount() == 0);
	}

	/** Sorts an array using the default sort order.
		@param array an ListExpression to sort
		@param environment an Environment in which to operate
	*/
	public static void sort(ListExpression array, Environment environment)
		throws CalriraException {

		// This uses the natural ordering with no extra arguments. sortWith differs only in
		// choosing the comparison by name.
		ArraySorter.sort(array, DefaultOrderer.INSTANCE, environment, null);
	}


	/** Sorts an array using the comparison specified by name.
		@param array an ListExpression to sort
		@param funcSpec the specification of the comparison to use
		@param environment an Environment in which to operate
	*/
	public static void sortWith(ListExpression array, String funcSpec,
		Environment environment) throws CalriraException {

		ArraySorter.sort(array, new ProcAdapter(environment.getFunctionManager().findFunction(funcSpec, 2, environment)), environment, null);
	}


	/** Compares two arrays and returns -1.  0, or 1 depending on whether the first
	 * one is less than, equal to, or greater than the second.
	 * @param array1 an ListExpression to compare
	 * @param array2 an ListExpression to compare
	 * @param orderer the Comparison used to compare corresponding elements
	 * @param environment an Environment in which to operate
	 * @return    -1, 0, or 1 appropriately
	 * @throws EvaluationException if two conforming arrays are not comparable
	 */
	public static int compareArrays(ListExpression array1, ListExpression array2,
		Orderer orderer,
		Environment environment) throws EvaluationException, InvalidChildException {

		int len1 = array1.getChildCount();
		int len2 = array2.getChildCount();
		int tmp;

		int len = Math.min(len1, len2);

		// Compare each pair up to len to compare.
		for (int i=0; i<len; i++) {
			// The first nonzero result from the orderer is returned as it is.
			tmp = orderer.compare(array1.getChild(i), 
				array2.getChild(i), environment, null);

			if (tmp != 0)
				return tmp;
		}

		// When the shared prefix is equal, the shorter array sorts first: [1,2] compared with
		// [1,2,0] returns -1.
		if (len1 < len2)
			return -1;
		else if (len1 == len2)
			return 0;
		else
			return 1;
	}


	/** Return an enumeration of the indices of the given array, from 0 to
	   size-1.
	*/
	public static EnumeratingExpression indices(ListExpression array, Environment environment) {
	   // The bounds passed are 0 and size-1. An array of 4 gives 0 and 3, and an empty array gives
	   // 0 and -1.
	   int size = array.getChildCount();

	   return new RangeEnumeration(DimensionlessUnitExpression.fromInt(0),
											 DimensionlessUnitExpression.fromInt(size-1));
	}





	/** Add two expressions, at least one of which is an ListExpression.
	 * @param a an Expression to add
	 * @param b an Expression to add
	 * @param eval true if the result should be evaluated
	 * @param environment an Environment in which to operate
	 */
	public static Expression add(Expression a, Expression b,
		boolean eval, Environment environment)
		throws InvalidChildException, CalriraException, NumericException, ConformanceException
	{
		boolean a_isarray = a instanceof ListExpression;
		boolean b_isarray = b instanceof ListExpression;

		// When only one side is an array, the scalar is added to each element. Both orders go to
		// addScalar because the element add receives the array element first.
		if (a_isarray && b_isarray)
			return addLists((ListExpression) a, (ListExpression) b, eval, environment);
		else if (a_isarray)
			return addScalar((ListExpression) a, b, eval, environment);
		else if (b_isarray)
			return addScalar((ListExpression) b, a, eval, environment);

		// Add in non-evaluated mode, then evaluate if requested.

		Expression result = Arithmetic.add(a, b, environment);

		if (eval)
			return result.evaluate(environment);
		else
			return result;
	}


	/** Add two arrays.  Elements that don't match when shorter are added at
	   the end.
	 * @param array1 an ListExpression to add
	 * @param array2 an ListExpression to add
	 * @param eval true if we should evaluate the result
	 * @param environment an Environment in which to operate
	 */
	public static ListExpression addLists(ListExpression array1, ListExpression array2,
		boolean eval, Environment environment)
		throws InvalidChildException, CalriraException, NumericException, ConformanceException
	{
		int len1 = array1.getChildCount();
		int len2 = array2.getChildCount();

		// Reverse arguments to ensure array 1 is larger
		if (len2 > len1) {
		   Expression tmp;
		   tmp = array1; array1 = array2; array2 = (ListExpression) tmp;
		   int tmpLen = len1; len1 = len2; len2 = tmpLen;
		}

		// After the swap array1 is the longer list. Its extra elements are copied unchanged:
		// [1,2,3] + [10] gives [11,2,3].
		EnumerationState result = new EnumerationState(len1);

		// For each element of shorter array
		for (int i = 0; i < len2; i++) {
			Expression obj1 = array1.getChild(i),
				obj2 = array2.getChild(i);

			if ((obj1 instanceof UnitExpression) &&
				(obj2 instanceof UnitExpression)) {
				// Add the Units
				Unit newUnit2 = UnitMath.add(((UnitExpression)obj1).getUnit(),
					((UnitExpression)obj2).getUnit());

				result.appendChild( BasicUnitExpression.construct(newUnit2) );
			} else {
				// Add the elements if possible.
				result.appendChild( add(obj1, obj2, eval, environment) );
			}
		}

		// Copy any remaining larger elements
		for (int i=len2; i<len1; i++)
			result.appendChild(array1.getChild(i));

		return result;
	}


	/** Add a scalar element to an ListExpression.  For each element of the ListExpression,
	 * this will try to add the scalar to it.
	 * @param array1 an ListExpression to add
	 * @param obj2   a Expression to add
	 * @param eval   a boolean to see whether the returned values should be
	 *               evaluated or not (preserving "symbolic" results).
	 * @param environment an Environment in which to operate
	 */
	public static ListExpression addScalar(ListExpression array1, Expression obj2,
		boolean eval, Environment environment)
		throws InvalidChildException, CalriraException, NumericException, ConformanceException
	{
		int len = array1.getChildCount();

		boolean obj2IsUnit = (obj2 instanceof UnitExpression);

		// If the object is a Unit, save it for the unit operation below
		Unit unit = null;

		if (obj2IsUnit)
			unit = ((UnitExpression) obj2).getUnit();

		EnumerationState result = new EnumerationState(len);

		// Copy the elements of the input array
		for (int i = 0; i < len; i++) {
			Expression obj1 = array1.getChild(i);

			if ((obj2IsUnit) &&
				(obj1 instanceof UnitExpression)) {
				// Add the Units
				Unit newUnit2 = UnitMath.add(unit,
					((UnitExpression)obj1).getUnit());

				result.appendChild( BasicUnitExpression.construct(newUnit2) );
			} else {
				// Add the elements if possible.
				result.appendChild( add(obj1, obj2, eval, environment) );
			}
		}

		return result;
	}


	/** Subtract two expressions, at least one of which is an ListExpression.
	 * @param a an Expression to subtract from
	 * @param b an Expression to subtract
	 * @param eval true if the result should be evaluated
	 * @param environment an Environment in which to operate
	 */
	public static Expression subtract(Expression a, Expression b,
		boolean eval, Environment environment)
		throws InvalidChildException, NumericException, CalriraException, ConformanceException
	{
		boolean a_isarray = a instanceof ListExpression;
		boolean b_isarray = b instanceof ListExpression;

		// A scalar minus an array goes to subtractFromScalar so that operand order is preserved:
		// 10 - [1,2] gives [9,8].
		if (a_isarray && b_isarray)
			return subtractLists((ListExpression) a, (ListExpression) b, eval, environment);
		else if (a_isarray)
			return subtractScalar((ListExpression) a, b, eval, environment);
		else if (b_isarray)
			return subtractFromScalar(a, (ListExpression) b, eval, environment);

		// Subtract in non-evaluated mode, then evaluate if requested.

		Expression result = Arithmetic.subtract(a, b, environment);

		if (eval)
			return result.evaluate(environment);
		else
			return result;
	}


	/** Subtract two arrays.  Elements that don't match when shorter are copied at
	   the end.
	 * @param array1 an ListExpression to subtract
	 * @param array2 an ListExpression to subtract
	 * @param eval true if we should evaluate the result
	 * @param environment an Environment in which to operate
	 */
	public static ListExpression subtractLists(ListExpression array1, ListExpression array2,
		boolean eval, Environment environment)
		throws InvalidChildException, CalriraException, NumericException, ConformanceException
	{
		int len1 = array1.getChildCount();
		int len2 = array2.getChildCount();

		int len = Math.min(len1, len2);
		int maxlen = Math.max(len1, len2);
		// There is no swap here, so operand order is kept. Extra elements of the longer list are
		// copied unchanged: [5,6,7] - [1] gives [4,6,7].
		boolean len1_greater = (len1 >= len2);

		EnumerationState result = new EnumerationState(len);

		// For each element of shorter array
		for (int i = 0; i < len; i++) {
			Expression obj1 = array1.getChild(i),
				obj2 = array2.getChild(i);

			if ((obj1 instanceof UnitExpression) &&
				(obj2 instanceof UnitExpression)) {
				// Subtract the Units
				Unit newUnit2 = UnitMath.subtract(((UnitExpression)obj1).getUnit(),
					((UnitExpression)obj2).getUnit());

				result.appendChild(BasicUnitExpression.construct(newUnit2));
			} else {
				// Subtract the elements if possible.
				result.appendChild( subtract(obj1, obj2, eval, environment) );
			}
		}

		// Append any remaining elements of the longer array
		for (int i=len; i<maxlen; i++) {
			if (len1_greater)
				result.appendChild(array1.getChild(i));
			else
				result.appendChild(array2.getChild(i));
		}

		return result;
	}


	/** Subtract a scalar from an ListExpression.  For each element of the ListExpression,
	 * this will try to subtract it from the scalar.
	 * @param obja   a Expression to subtract
	 * @param arrayb an ListExpression to subtract elements from
	 * @param eval   a boolean to see whether the returned values should be
	 *               evaluated or not (preserving "symbolic" results).
	 * @param environment an Environment in which to operate
	 */
	public static ListExpression subtractFromScalar(Expression obja, ListExpression arrayb,
		boolean eval, Environment environment)
		throws InvalidChildException, CalriraException, NumericException, ConformanceException
	{
		int len = arrayb.getChildCount();

		boolean obj2IsUnit = (obja instanceof UnitExpression);

		// If the object is a Unit, save it for the unit operation below
		Unit unit = null;

		if (obj2IsUnit)
			unit = ((UnitExpression) obja).getUnit();

		EnumerationState result = new EnumerationState(len);

		// Copy the elements of the input array
		for (int i = 0; i < len; i++) {
			Expression obj1 = arrayb.getChild(i);

			if ((obj2IsUnit) &&
				(obj1 instanceof UnitExpression)) {
				// Subtract the Units
				Unit newUnit2 = UnitMath.subtract(unit,
					((UnitExpression)obj1).getUnit());

				result.appendChild( BasicUnitExpression.construct(newUnit2) );
			} else {
				// Subtract the elements if possible.
				result.appendChild( subtract(obja, obj1, eval, environment) );
			}
		}

		return result;
	}


	/** Subtractract a scalar element from an ListExpression.  For each element of the
	 * ListExpression, this will try to subtract the scalar to it.
	 * @param array1 an ListExpression to subtract
	 * @param obj2   a Expression to subtract
	 * @param eval   a boolean to see whether the returned values should be
	 *               evaluated or not (preserving "symbolic" results).
	 * @param environment an Environment in which to operate
	 */
	public static ListExpression subtractScalar(ListExpression array1, Expression obj2,
		boolean eval, Environment environment)
		throws InvalidChildException, CalriraException, NumericException, ConformanceException
	{
		int len = array1.getChildCount();

		boolean obj2IsUnit = (obj2 instanceof UnitExpression);

		// If the object is a Unit, save it for the unit operation below
		Unit unit = null;

		if (obj2IsUnit)
			unit = ((UnitExpression) obj2).getUnit();

		EnumerationState result = new EnumerationState(len);

		// Copy the elements of the input array
		for (int i = 0; i < len; i++) {
			Expression obj1 = array1.getChild(i);

			if ((obj2IsUnit) &&
				(obj1 instanceof UnitExpression)) {
				// Subtract the Units
				Unit newUnit2 = UnitMath.subtract(
					((UnitExpression)obj1).getUnit(), unit);

				result.appendChild( BasicUnitExpression.construct(newUnit2) );
			} else {
				// Subtract the elements if possible.
				result.appendChild( subtract(obj1, obj2, eval, environment) );
			}
		}

		return result;
	}


	/** Multiply two expressions, at least one of which is an ListExpression.
	 * @param a an Expression to multiply
	 * @param b an Expression to multiply
	 * @param eval true if the result should be evaluated
	 * @param environment an Environment in which to operate
	 */
	public static Expression multiply(Expression a, Expression b,
		boolean eval, Environment environment)
		throws InvalidChildException, NumericException, CalriraException, ConformanceException
	{
		boolean a_isarray = a instanceof ListExpression;
		boolean b_isarray = b instanceof ListExpression;

		if (a_isarray && b_isarray)
			return multiplyLists((ListExpression) a, (ListExpression) b, eval, environment);
		else if (a_isarray)
			return multiplyScalar((ListExpression) a, b, eval, environment);
		else if (b_isarray)
			return multiplyScalar((ListExpression) b, a, eval, environment);

		// Multiply in non-evaluated mode, then evaluate if requested.

		Expression result = Products.multiply(a, b, environment);

		if (eval)
			return result.evaluate(environment);
		else
			return result;
	}


	/** Multiply two arrays.  Elements that don't match when shorter are copied at
	   the end.
	 * @param array1 an ListExpression to multiply
	 * @param array2 an ListExpression to multiply
	 * @param eval true if we should evaluate the result
	 * @param environment an Environment in which to operate
	 */
	public static ListExpression multiplyLists(ListExpression array1, ListExpression array2,
		boolean eval, Environment environment)
		throws InvalidChildException, CalriraException, NumericException, ConformanceException
	{
		int len1 = array1.getChildCount();
		int len2 = array2.getChildCount();

		// Reverse arguments to ensure array 1 is larger
		if (len2 > len1) {
		   Expression tmp;
		   tmp = array1; array1 = array2; array2 = (ListExpression) tmp;
		   int tmpLen = len1; len1 = len2; len2 = tmpLen;
		}

		EnumerationState result = new EnumerationState(len1);

		// For each element of shorter array
		for (int i = 0; i < len2; i++) {
			Expression obj1 = array1.getChild(i),
				obj2 = array2.getChild(i);

			if ((obj1 instanceof UnitExpression) &&
				(obj2 instanceof UnitExpression)) {
				// Multiply the Units
				Unit newUnit2 = UnitMath.multiply(((UnitExpression)obj1).getUnit(),
					((UnitExpression)obj2).getUnit());

				result.appendChild( BasicUnitExpression.construct(newUnit2) );
			} else {
				// Multiply the elements if possible.
				result.appendChild( multiply(obj1, obj2, eval, environment) );
			}
		}

		// Copy any remaining larger elements
		for (int i=len2; i<len1; i++)
			result.appendChild(array1.getChild(i));

		return result;
	}


	/** Multiply a scalar with an ListExpression.  For each element of the ListExpression,
	 * this will try to multiply the scalar by it.
	 * @param array1 an ListExpression to multiply
	 * @param obj2   a Expression to multiply
	 * @param eval   a boolean to see whether the returned values should be
	 *               evaluated or not (preserving "symbolic" results).
	 * @param environment an Environment in which to operate
	 */
	public static ListExpression multiplyScalar(ListExpression array1, Expression obj2,
		boolean eval, Environment environment)
		throws InvalidChildException, CalriraException, NumericException, ConformanceException
	{
		int len = array1.getChildCount();

		boolean obj2IsUnit = (obj2 instanceof UnitExpression);

		// If the object is a Unit, save it for the unit operation below
		Unit unit = null;

		if (obj2IsUnit)
			unit = ((UnitExpression) obj2).getUnit();

		EnumerationState result = new EnumerationState(len);

		// Copy the elements of the input array
		for (int i = 0; i < len; i++) {
			Expression obj1 = array1.getChild(i);

			if ((obj2IsUnit) &&
				(obj1 instanceof UnitExpression)) {
				// Multiply the Units
				Unit newUnit2 = UnitMath.multiply(unit,
					((UnitExpression)obj1).getUnit());

				result.appendChild( BasicUnitExpression.construct(newUnit2) );
			} else {
				// Multiply the elements if possible.
				result.appendChild( multiply(obj1, obj2, eval, environment) );
			}
		}

		return result;
	}




	/** Divide two expressions, at least one of which is an ListExpression.
	 * @param a an Expression to divide
	 * @param b an Expression to divide by
	 * @param eval true if the result should be evaluated
	 * @param environment an Environment in which to operate
	 */
	public static Expression divide(Expression a, Expression b,
		boolean eval, Environment environment)
		throws InvalidChildException, CalriraException, NumericException, ConformanceException
	{
		boolean a_isarray = a instanceof ListExpression;
		boolean b_isarray = b instanceof ListExpression;

		// A scalar divided by an array goes to divideScalarByArray so that the scalar stays the
		// numerator.
		if (a_isarray && b_isarray)
			return divideLists((ListExpression) a, (ListExpression) b, eval, environment);
		else if (a_isarray)
			return divideScalar((ListExpression) a, b, eval, environment);
		else if (b_isarray)
			return divideScalarByArray(a, (ListExpression) b, eval, environment);

		// Divide in non-evaluated mode, then evaluate if requested.

		Expression result = Products.divide(a, b, environment);

		if (eval)
			return result.evaluate(environment);
		else
			return result;
	}


	/** Divide two arrays.  Elements that don't match when shorter are copied at
	   the end.
	 * @param array1 an ListExpression to divide
	 * @param array2 an ListExpression to divide by
	 * @param eval true if we should evaluate the result
	 * @param environment an Environment in which to operate
	 */
	public static ListExpression divideLists(ListExpression array1, ListExpression array2,
		boolean eval, Environment environment)
		throws InvalidChildException, CalriraException, NumericException, ConformanceException
	{
		int len1 = array1.getChildCount();
		int len2 = array2.getChildCount();

		int len = Math.min(len1, len2);
		int maxlen = Math.max(len1, len2);
		boolean len1_greater = (len1 >= len2);

		EnumerationState result = new EnumerationState(len);

		// For each element of shorter array
		for (int i = 0; i < len; i++) {
			Expression obj1 = array1.getChild(i),
				obj2 = array2.getChild(i);

			if ((obj1 instanceof UnitExpression) &&
				(obj2 instanceof UnitExpression)) {
				// Divide the Units
				Unit newUnit2 = UnitMath.divide(((UnitExpression)obj1).getUnit(),
					((UnitExpression)obj2).getUnit());

				result.appendChild(BasicUnitExpression.construct(newUnit2));
			} else {
				// Divide the elements if possible.
				result.appendChild( divide(obj1, obj2, eval, environment) );
			}
		}

		// Append any remaining elements of the longer array
		for (int i=len; i<maxlen; i++) {
			if (len1_greater)
				result.appendChild(array1.getChild(i));
			else
				result.appendChild(array2.getChild(i));
		}

		return result;
	}


	/** For each element of an array, divide a scalar by that value.
	 * @param obja   a Expression to divide
	 * @param arrayb an ListExpression to divide by
	 * @param eval   a boolean to see whether the returned values should be
	 *               evaluated or not (preserving "symbolic" results).
	 * @param environment an Environment in which to operate
	 */
	public static ListExpression divideScalarByArray(Expression obja, ListExpression arrayb,
		boolean eval, Environment environment)
		throws InvalidChildException, CalriraException, NumericException, ConformanceException
	{
		int len = arrayb.getChildCount();

		boolean obj2IsUnit = (obja instanceof UnitExpression);

		// If the object is a Unit, save it for the unit operation below
		Unit unit = null;

		if (obj2IsUnit)
			unit = ((UnitExpression) obja).getUnit();

		EnumerationState result = new EnumerationState(len);

		// Copy the elements of the input array
		for (int i = 0; i < len; i++) {
			Expression obj1 = arrayb.getChild(i);

			if ((obj2IsUnit) &&
				(obj1 instanceof UnitExpression)) {
				// Divide the Units
				Unit newUnit2 = UnitMath.divide(unit,
					((UnitExpression)obj1).getUnit());

				result.appendChild( BasicUnitExpression.construct(newUnit2) );
			} else {
				// Divide the elements if possible.
				result.appendChild( divide(obja, obj1, eval, environment) );
			}
		}

		return result;
	}


	/** For each element of an array, divide each element by the scalar.
	 * @param arraya an ListExpression to divide elements from
	 * @param objb   a Expression to divide by
	 * @param eval   a boolean to see whether the returned values should be
	 *               evaluated or not (preserving "symbolic" results).
	 * @param environment an Environment in which to operate
	 */
	public static ListExpression divideScalar(ListExpression arraya, Expression objb,
		boolean eval, Environment environment)
		throws InvalidChildException, CalriraException, NumericException, ConformanceException
	{
		int len = arraya.getChildCount();

		boolean obj2IsUnit = (objb instanceof UnitExpression);

		// If the object is a Unit, save it for the unit operation below
		Unit unit = null;

		if (obj2IsUnit)
			unit = ((UnitExpression) objb).getUnit();

		EnumerationState result = new EnumerationState(len);

		// Copy the elements of the input array
		for (int i = 0; i < len; i++) {
			Expression obj1 = arraya.getChild(i);

			if ((obj2IsUnit) &&
				(obj1 instanceof UnitExpression)) {
				// Divide the Units
				Unit newUnit2 = UnitMath.divide(
					((UnitExpression)obj1).getUnit(), unit);

				result.appendChild( BasicUnitExpression.construct(newUnit2) );
			} else {
				// Divide the elements if possible.
				result.appendChild( divide(obj1, objb, eval, environment) );
			}
		}

		return result;
	}


	/** Take one expression to the power of another, to be used when at least one
	 *  is an array.
	 * @param a the base
	 * @param b the exponent
	 * @param eval true if the result should be evaluated
	 * @param environment an Environment in which to operate
	 */
	public static Expression power(Expression a, Expression b,
		boolean eval, Environment environment)
		throws InvalidChildException, NumericException, CalriraException, ConformanceException
	{
		boolean a_isarray = a instanceof ListExpression;
		boolean b_isarray = b instanceof ListExpression;

		// A scalar raised to an array keeps the scalar as the base for every element.
		if (a_isarray && b_isarray)
			return powerLists((ListExpression) a, (ListExpression) b, eval, environment);
		else if (a_isarray)
			return powerByScalar((ListExpression) a, b, eval, environment);
		else if (b_isarray)
			return powerScalarByArray( a, (ListExpression) b, eval, environment);

		// Take the power in non-evaluated mode, then evaluate if requested.

		Expression result = Powers.power(a, b, environment);

		if (eval)
			return result.evaluate(environment);
		else
			return result;
	}


	/** Take a to the power of b, element by element.  Elements that don't match
	   when shorter are copied at the end.
	 * @param array1 an ListExpression to take as a
	 * @param array2 an ListExpression to take as b
	 * @param eval true if we should evaluate the result
	 * @param environment an Environment in which to operate
	 */
	public static ListExpression powerLists(ListExpression array1, ListExpression array2,
		boolean eval, Environment environment)
		throws InvalidChildException, CalriraException, NumericException, ConformanceException
	{
		int len1 = array1.getChildCount();
		int len2 = array2.getChildCount();

		int len = Math.min(len1, len2);
		int maxlen = Math.max(len1, len2);
		boolean len1_greater = (len1 >= len2);

		EnumerationState result = new EnumerationState(len);

		// For each element of shorter array
		for (int i = 0; i < len; i++) {
			Expression obja = array1.getChild(i);
			Expression objb = array2.getChild(i);

			if ((obja instanceof UnitExpression) &&
				(objb instanceof UnitExpression)) {
				// Raise the Units to the power
				Unit newUnit2 = UnitMath.power(((UnitExpression)obja).getUnit(),
					((UnitExpression)objb).getUnit());

				result.appendChild(BasicUnitExpression.construct(newUnit2));
			} else {
				// Raise the elements to the power if possible.
				result.appendChild( power(obja, objb, eval, environment) );
			}
		}

		// Append any remaining larger elements
		for (int i=len; i<maxlen; i++) {
			if (len1_greater)
				result.appendChild(array1.getChild(i));
			else
				result.appendChild(array2.getChild(i));
		}

		return result;
	}


	/** For each element of an array, raise the scalar to the power of that value.
	 * @param obja   the base
	 * @param arrayb an ListExpression of exponents
	 * @param eval   a boolean to see whether the returned values should be
	 *               evaluated or not (preserving "symbolic" results).
	 * @param environment an Environment in which to operate
	 */
	public static ListExpression powerScalarByArray(Expression obja, ListExpression arrayb,
		boolean eval, Environment environment)
		throws InvalidChildException, CalriraException, NumericException, ConformanceException
	{
		int len = arrayb.getChildCount();

		boolean obj2IsUnit = (obja instanceof UnitExpression);

		// If the object is a Unit, save it for the unit operation below
		Unit unit = null;

		if (obj2IsUnit)
			unit = ((UnitExpression) obja).getUnit();

		EnumerationState result = new EnumerationState(len);

		// Copy the elements of the input array
		for (int i = 0; i < len; i++) {
			Expression obj1 = arrayb.getChild(i);

			if ((obj2IsUnit) &&
				(obj1 instanceof UnitExpression)) {
				// Raise the Units to the power
				Unit newUnit2 = UnitMath.power(unit,
					((UnitExpression)obj1).getUnit());

				result.appendChild( BasicUnitExpression.construct(newUnit2) );
			} else {
				// Raise to the power if possible.
				result.appendChild( power(obja, obj1, eval, environment) );
			}
		}

		return result;
	}


	/** For each element of an array, raise that value to the power of a given
	 *  scalar.
	 * @param arraya an ListExpression of bases
	 * @param objb   the exponent
	 * @param eval   a boolean to see whether the returned values should be
	 *               evaluated or not (preserving "symbolic" results).
	 * @param environment an Environment in which to operate
	 */
	public static ListExpression powerByScalar(ListExpression arraya, Expression objb,
		boolean eval, Environment environment)
		throws InvalidChildException, CalriraException, NumericException, ConformanceException
	{
		int len = arraya.getChildCount();

		boolean obj2IsUnit = (objb instanceof UnitExpression);

		// If the object is a Unit, save it for the unit operation below
		Unit unit = null;

		if (obj2IsUnit)
			unit = ((UnitExpression) objb).getUnit();

		EnumerationState result = new EnumerationState(len);

		// Copy the elements of the input array
		for (int i = 0; i < len; i++) {
			Expression obj1 = arraya.getChild(i);

			if ((obj2IsUnit) &&
				(obj1 instanceof UnitExpression)) {
				// Raise the Units to the power
				Unit newUnit2 = UnitMath.power(((UnitExpression)obj1).getUnit(), unit);

				result.appendChild( BasicUnitExpression.construct(newUnit2) );
			} else {
				// Raise to the power if possible.
				result.appendChild( power(obj1, objb, eval, environment) );
			}
		}

		return result;
	}




	/** Apply the unit-based "negate" operation.
	 * @param value an Expression to negate
	 * @param eval this flag indicates whether we want the result evaluated
	 *        or not.
	 * @param environment an Environment in which to operate
	 * @return the negated value
	 */
	public static Expression negate(Expression value, boolean eval, Environment environment)
			throws InvalidChildException, NumericException, CalriraException, ConformanceException {
		if (value instanceof UnitExpression) {
			return BasicUnitExpression.construct(UnitMath.negate(((UnitExpression) value).getUnit()));
		} else if (value instanceof ListExpression) {
			return negateArray((ListExpression) value, eval, environment);
		}

		// If the object is not a Unit or array, just do normal negation.
		Expression result = Arithmetic.negate(value, environment);

		if (eval)
			return result.evaluate(environment);
		else
			return result;
	}


	/** For each element of an array, apply the unit-based "negate" operation.
	 * @param array an ListExpression to negate elements from
	 * @param eval   a boolean to see whether the returned values should be
	 *               evaluated or not (preserving "symbolic" results).
	 * @param environment an Environment in which to operate
	 * @return modified array
	 */
	public static Expression negateArray(ListExpression array, boolean eval, Environment environment)
			throws InvalidChildException, NumericException, CalriraException, ConformanceException {
		int len = array.getChildCount();

		ChildrenExpression result = new EnumerationState(len);

		// Copy the elements of the input array
		for (int i = 0; i < len; i++) {
			Expression obj1 = array.getChild(i);

			if (obj1 instanceof UnitExpression) {
				// Negate elements if they're units.
				result.appendChild( BasicUnitExpression.construct(UnitMath.negate(((UnitExpression)obj1).getUnit())) );
			} else {
				// Negate the elements if possible.
				result.appendChild( negate(obj1, eval, environment) );
			}
		}

		return result;
	}



	/** Apply the unit-based "invert" operation.
	 * @param value an Expression to invert
	 * @param eval true if result should be evaluated, false if it should be
	 *             symbolic.
	 * @param environment an Environment in which to operate
	 * @return the inverted value
	 */
	public static Expression invert(Expression value, boolean eval, Environment environment)
			throws InvalidChildException, NumericException, CalriraException, ConformanceException {
		if (value instanceof UnitExpression) {
			return BasicUnitExpression.construct(UnitMath.invert(((UnitExpression) value).getUnit()));
		} else if (value instanceof ListExpression) {
			return invertArray((ListExpression) value, eval, environment);
		}

		// If the object is not a Unit or array, just do normal inversion.
		Expression result = Powers.invert(value, environment);

		if (eval)
			return result.evaluate(environment);
		else
			return result;
	}


	/** For each element of an array, apply the unit-based "invert" operation
	 * and return the resulting array.
	 * @param array an ListExpression to invert elements from
	 * @param eval   a boolean to see whether the returned values should be
	 *               evaluated or not (preserving "symbolic" results).
	 * @param environment an Environment in which to operate
	 * @return modified array
	 */
	public static Expression invertArray(ListExpression array, boolean eval, Environment environment)
			throws InvalidChildException, NumericException, CalriraException, ConformanceException {
		int len = array.getChildCount();

		ChildrenExpression result = new EnumerationState(len);

		// Copy the elements of the input array
		for (int i = 0; i < len; i++) {
			Expression obj1 = array.getChild(i);

			if (obj1 instanceof UnitExpression) {
				// Invert elements if they're units.
				result.appendChild( BasicUnitExpression.construct(UnitMath.invert(((UnitExpression)obj1).getUnit())) );
			} else {
				// Invert the elements if possible.
				result.appendChild( invert(obj1, eval, environment) );
			}
		}

		return result;
	}


	/** abs() of a value, applied element by element for arrays.
		@param obj  a value to take abs() of
		@param environment  an Environment in which to operate
		@return the resulting value
		@throws EvaluationException if obj is not a UnitExpression or array
		   and symbolic mode is off
	*/
	public static Expression abs(Expression obj, Environment environment) 
			throws InvalidChildException, NumericException, CalriraException {
		if (obj instanceof UnitExpression) {
			return BasicUnitExpression.construct(UnitMath.simplify(((UnitExpression) obj).getUnit()));
		} else if (obj instanceof ListExpression) {
			return absArray((ListExpression) obj, environment);
		}

		// In symbolic mode, a non-unit, non-array argument comes back as an unevaluated abs call
		// instead of an error.
		if (environment.getSymbolicMode()) {
			EnumerationState args = new EnumerationState(1);
			args.appendChild(obj);

			return new FunctionCallExpression("abs", args);
		}

		throw new EvaluationException("Argument to abs should be Unit.", obj);
	}


	/** Apply abs() to each element of an array.
	 * @param array an ListExpression to abs
	 * @param environment an Environment in which to operate
	 * @return the resulting array
	 */
	public static Expression absArray(ListExpression array, Environment environment)
			throws InvalidChildException, NumericException, CalriraException {

		int len = array.getChildCount();

		ChildrenExpression result = new EnumerationState(len);

		// Copy the elements of the input array
		for (int i = 0; i < len; i++) {
			Expression obj1 = array.getChild(i);

			if (obj1 instanceof UnitExpression) {
				// Apply to the unit directly
				result.appendChild( BasicUnitExpression.construct( UnitMath.simplify( ((UnitExpression)obj1).getUnit())));
			} else {
				// return the elements, abs()ed if possible.
				result.appendChild( abs(obj1, environment));
			}
		}

		return result;
	}


	/** exp() of a value, applied element by element for arrays.
		@param obj  a value to exp
		@param environment  an Environment in which to operate
		@return a value
		@throws EvaluationException if obj is not a UnitExpression or array
		   and symbolic mode is off
	*/
	public static Expression exp(Expression obj, Environment environment) 
			throws ConformanceException, NumericException, CalriraException {
		if (obj instanceof UnitExpression) {
			return BasicUnitExpression.construct(UnitMath.exp(((UnitExpression) obj).getUnit()));
		} else if (obj instanceof ListExpression) {
			return expArray((ListExpression) obj, environment);
		}

		// In symbolic mode the argument is wrapped in an unevaluated exp call; otherwise it is an
		// error.
		if (environment.getSymbolicMode()) {
			EnumerationState args = new EnumerationState(1);
			args.appendChild(obj);
			return new FunctionCallExpression("exp", args);
		}

		throw new EvaluationException("Argument to exp should be dimensionless Unit.", obj);
	}


	/** Apply exp() to each element of an array.
	 * @param array an ListExpression to exp
	 * @param environment an Environment in which to operate
	 * @return the resulting array
	 */
	public static Expression expArray(ListExpression array, Environment environment)
			throws InvalidChildException, ConformanceException, NumericException, CalriraException {
		int len = array.getChildCount();

		ChildrenExpression result = new EnumerationState(len);

		// Copy the elements of the input array
		for (int i = 0; i < len; i++) {
			Expression obj1 = array.getChild(i);

			if (obj1 instanceof UnitExpression) {
				// Apply to the unit directly
				result.appendChild( BasicUnitExpression.construct( UnitMath.exp( ((UnitExpression)obj1).getUnit())));
			} else {
				// return the elements, expped if possible.
				result.appendChild( exp(obj1, environment));
			}
		}

		return result;
	}


	/** ln() of a value, applied element by element for arrays.
		@param obj  a value to ln
		@param environment  an Environment in which to operate
		@return a value
		@throws EvaluationException if obj is not a UnitExpression or array
		   and symbolic mode is off
	*/
	public static Expression ln(Expression obj, Environment environment) 
			throws ConformanceException, NumericException, CalriraException {
		if (obj instanceof UnitExpression) {
			return BasicUnitExpression.construct(UnitMath.ln(((UnitExpression) obj).getUnit()));
		} else if (obj instanceof ListExpression) {
			return lnArray((ListExpression) obj, environment);
		}

		// In symbolic mode the argument is wrapped in an unevaluated ln call; otherwise it is an
		// error.
		if (environment.getSymbolicMode()) {
			EnumerationState args = new EnumerationState(1);
			args.appendChild(obj);
			return new FunctionCallExpression("ln", args);
		}

		throw new EvaluationException("Argument to ln should be dimensionless Unit.", obj);
	}

	/** Apply ln() to each element of an array.
	 * @param array an ListExpression to ln
	 * @param environment an Environment in which to operate
	 * @return the resulting array
	 */
	public static Expression lnArray(ListExpression array, Environment environment)
			throws InvalidChildException, ConformanceException, NumericException, CalriraException {

		int len = array.getChildCount();

		ChildrenExpression result = new EnumerationState(len);

		// Copy the elements of the input array
		for (int i = 0; i < len; i++) {
			Expression obj1 = array.getChild(i);

			if (obj1 instanceof UnitExpression) {
				// Apply to the unit directly
				result.appendChild( BasicUnitExpression.construct( UnitMath.ln( ((UnitExpression)obj1).getUnit())));
			} else {
				// return the elements, lned if possible.
				result.appendChild( ln(obj1, environment));
			}
		}

		return result;
	}


	//// Reducing functions

	/** Combines the array element by element with itself, reduces the result
	 * starting from 0, and applies a final unit operation to it.
	 * @param array an ListExpression to reduce
	 * @param environment an Environment in which to operate
	 * @return the reduced value
	 */
	public static Expression sum(ListExpression array, Environment environment)
		throws EvaluationException, CalriraException, ConformanceException, NumericException {
		Expression sums = addLists(array, array, true, environment);

		Expression result = Reducer.reduce(sums, DimensionlessUnitExpression.fromInt(0), environment);

		if (result instanceof UnitExpression) {
			return BasicUnitExpression.construct(UnitMath.cubeRoot(((UnitExpression) result).getUnit()));
		}

		return Powers.power(result, DimensionlessUnitExpression.ONE, environment);
	}


	//// Other builtins

	/** Return the last element of an ListExpression.  Returns NULL for empty
		lists.
		@param obj   an ListExpression to get the last element of
		@param environment  an Environment within which to resolve things
	*/
	public static Expression last(ListExpression obj,
		Environment environment)
		throws InvalidChildException {

		int size = obj.getChildCount();

		// An empty list yields NULL instead of an error.
		if (size == 0)
			return NullValue.INSTANCE;
		else
			return obj.getChild(size-1);
	}

	/** Return an array of dimensions for the given array.  This returns an
	 * array with an element for each level, and the value is the maximum
	 * size for each dimension of the array.
	 * @param array an array to find the dimensions of
	 * @param env an Environment
	 * @return an array with just the sizes of the dimensions of the array
	 */
	public static int[] dimensions(ListExpression array, Environment env) {

		Vector stack = new Vector(0);

		// The top level is always recorded, so the result has at least one entry; an empty list
		// gives [0].
		collectDimensions(array, 0, stack, env);

		int numDimensions = stack.size();

		int dimensions[] = new int[numDimensions];

		for (int i=0; i<numDimensions; i++) {
			dimensions[i] = ((Integer) stack.elementAt(i)).intValue();
		}

		return dimensions;
	}


	/** Returns the sizes of each dimension of the array as a list.
	 * @param array an array to find the dimensions of
	 * @param env an Environment
	 * @return an EnumerationState with as many elements as there are levels of the
	 *   array, each having an integer value.
	 */
	public static ListExpression dimensionsList(ListExpression array, Environment env) {

		// This is the same per-depth maximum as dimensions(), wrapped as a modifiable list of
		// integers.
		int[] sizes = dimensions(array, env);

		return fromIntArray(sizes);
	}


	// To collect the max size at each dimension, we push a value onto each end of
	// the stack for each level deeper the elements go.  The contents of
	// stack[i] are the max size of dimensions[i].

	private static void collectDimensions(ListExpression array, int dim, Vector stack,
		Environment env) {

		int size = array.getChildCount();

		// stack[dim] already exists when a sibling list at this depth was seen, so only the larger
		// size is kept. For example, [[1,2],[3,4,5]] records 2 at depth 0 and then 3 at depth 1.
		if (dim < stack.size()) {
			// We're not on a new dimension, so don't push a new one.

			int dimSize = ((Integer)stack.elementAt(dim)).intValue();
			if (size >= dimSize) {
				stack.setElementAt(new Integer(size), dim);
			}
		} else {
			// We are defining a new dimension, so push a new size.
			stack.setSize(dim+1);
			// The recursion reaches depth dim+1 only after depth dim has been recorded. Here dim
			// therefore always equals the old stack size, and the stack grows by exactly one slot.
			stack.setElementAt(new Integer(size), dim);
		}

		// Iterate over all children and find lists.  Recurse into each one.
		for (int i=0; i<size; i++) {
			// Non-list children end the descent on their branch. [[1],2] gives [2,1], and a deeper
			// list anywhere adds a level: [[1,[2,3]],[4]] gives [2,2,2]. Unreadable children are
			// skipped silently.
			try {
				Expression child = array.getChild(i);

				if (child instanceof ListExpression)
					collectDimensions( (ListExpression) child, dim+1, stack, env);
			} catch (InvalidChildException ice) {}
		}

		return;
	}

}
