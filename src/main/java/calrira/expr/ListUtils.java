package calrira.expr;

import java.math.BigInteger;

import calrira.function.CoreFunctions;

/**
 * Helpers that read whole lists.
 */
public class ListUtils {
	private ListUtils() {
	}

	/** True if every element is a number with a real value (with or without units). */
	public static boolean isAllReal(ListExpression list) {
		for (int i = 0; i < list.getChildCount(); i++) {
			Expression e = list.getChild(i);
			if (!(e instanceof UnitExpression) || !((UnitExpression) e).getUnit().getScale().isReal())
				return false;
		}
		return true;
	}

	/**
	 * The elements as ints.
	 * @exception calrira.errors.InvalidTypeException if one is not an integer that fits an int
	 */
	public static int[] toIntArray(ListExpression list, Environment env) {
		int[] result = new int[list.getChildCount()];
		for (int i = 0; i < result.length; i++)
			result[i] = CoreFunctions.toInt(list.getChild(i));
		return result;
	}

	/**
	 * The elements as BigIntegers.
	 * @exception EvaluationException if one is not an integer
	 */
	public static BigInteger[] toBigIntegerArray(ListExpression list, Environment env) {
		BigInteger[] result = new BigInteger[list.getChildCount()];
		for (int i = 0; i < result.length; i++) {
			try {
				result[i] = CoreFunctions.toInteger(list.getChild(i)).getBigInteger();
			} catch (calrira.errors.InvalidTypeException e) {
				throw new EvaluationException("Not an integer: " + env.format(list.getChild(i)), list.getChild(i));
			}
		}
		return result;
	}
}
