package calrira.expr;

import java.util.Vector;


/**
 * Tests on the elements of a list (allSame, allDifferent, allEqual) and a list as a Java vector
 * (toVector).
 */
public class ConversionUtils {

	/** True if every two elements of the list are equal (==); true for an empty list. */
	public static boolean allSame(Expression list, Environment env) throws CalriraException {
		// Any enumerating value is accepted and turned into a list; anything else throws.
		ListExpression l = toList(list, "allSame[list]", env);
		// Each element is compared with the first only, so an empty list or a list of one element
		// gives true.
		for (int i = 1; i < l.getChildCount(); i++)
			if (!equal(l.getChild(0), l.getChild(i), env))
				return false;
		return true;
	}

	/** True if no two elements of the list are equal (==). */
	public static boolean allDifferent(Expression list, Environment env) throws CalriraException {
		ListExpression l = toList(list, "allDifferent[list]", env);
		// Compares every pair i < j, so n elements take n(n-1)/2 comparisons; fewer than two
		// elements give true.
		for (int i = 0; i < l.getChildCount(); i++)
			for (int j = i + 1; j < l.getChildCount(); j++)
				if (equal(l.getChild(i), l.getChild(j), env))
					return false;
		return true;
	}

	/**
	 * allEqual[list, tolerance]: true if the numbers of the list differ from each other by at most
	 * the tolerance, that is if the largest minus the smallest is at most the tolerance.
	 */
	public static boolean allEqual(Expression list, Expression tolerance, Environment env) throws CalriraException {
		ListExpression l = toList(list, "allEqual[list, tolerance]", env);
		// Returned early, because min and max below need a first element.
		if (l.getChildCount() == 0)
			return true;
		Expression min = l.getChild(0), max = min;
		// Starts at 0 so that the first element is also checked to be a number.
		for (int i = 0; i < l.getChildCount(); i++) {
			Expression x = l.getChild(i);
			if (!(x instanceof UnitExpression))
				throw new EvaluationException("allEqual[list, tolerance]: element " + env.format(x)
					+ " is not a number.", x);
			if (TruthEvaluator.isTrue(env, BinaryOperatorExpression.compute("<", x, min, env)))
				min = x;
			if (TruthEvaluator.isTrue(env, BinaryOperatorExpression.compute(">", x, max, env)))
				max = x;
		}
		// For [3, 5, 4] with tolerance 2: max 5 - min 3 = 2, and 2 <= 2, so true.
		return TruthEvaluator.isTrue(env, BinaryOperatorExpression.compute("<=",
			BinaryOperatorExpression.compute("-", max, min, env), tolerance, env));
	}

	/** The elements of an enumeration, in a Java vector wrapped as a Calrira value. */
	public static Vector<Expression> toVector(EnumeratingExpression e, Environment env) throws CalriraException {
		// Goes through ArrayUtils.toList, so the vector holds the elements in enumeration order.
		ListExpression l = ArrayUtils.toList(e, env);
		Vector<Expression> vector = new Vector<Expression>(l.getChildCount());
		for (int i = 0; i < l.getChildCount(); i++)
			vector.add(l.getChild(i));
		return vector;
	}

	private static boolean equal(Expression a, Expression b, Environment env) throws CalriraException {
		// == goes through EqualityChecker, the same test as the == operator.
		return TruthEvaluator.isTrue(env, BinaryOperatorExpression.compute("==", a, b, env));
	}

	private static ListExpression toList(Expression list, String usage, Environment env) throws CalriraException {
		// Sets and dictionaries pass this test as well as lists.
		if (!(list instanceof EnumeratingExpression))
			throw new EvaluationException("Argument to " + usage + " must be a list.  Value was "
				+ env.format(list), list);
		return ArrayUtils.toList(list, env);
	}

	/**
	 * A unit value split into two factors whose product is the value: its
	 * number and its unit of number 1 (3 km/s gives [3000, 1 m s^-1]).
	 */
	public static ListExpression factorUnits(UnitExpression value) throws CalriraException {
		calrira.units.Unit unit = value.getUnit();
		EnumerationState factors = new EnumerationState(2);
		factors.appendChild(DimensionlessUnitExpression.fromNumeric(unit.getScale()));
		// The number-1 unit times the scale gives back the original value.
		factors.appendChild(BasicUnitExpression.construct(
			calrira.units.UnitFactory.create(calrira.numeric.NumericUtils.ONE, unit.getDimensionList())));
		return factors;
	}
}
