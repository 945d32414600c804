package calrira.function;

import calrira.errors.NotComparableException;
import calrira.expr.BinaryOperatorExpression;
import calrira.expr.DimensionlessUnitExpression;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.ExpressionComparator;
import calrira.expr.CalriraException;
import calrira.expr.FunctionCallExpression;
import calrira.expr.InvalidChildException;
import calrira.expr.MethodCallExpression;
import calrira.expr.SymbolExpression;
import calrira.expr.UnitExpression;
import calrira.expr.WrapperExpression;
import calrira.numeric.NotOrderableException;
import calrira.symbolic.PatternExpression;

/**
 *  This class accepts two expressions and compares the structure of
 *  the expressions.  If both expressions are numbers, they are compared
 *  as numbers, and numbers sort before other expressions.  Otherwise,
 *  the structure of the expressions is compared.
 */

public class ExpressionOrderer implements Orderer {

    public static final ExpressionOrderer INSTANCE = new ExpressionOrderer();

    private static final EvaluationException PATTERN_ERROR =
        new EvaluationException("Shouldn't sort patterns.", null);

    private ExpressionOrderer() {}

    /**
     * Returns -1 if a less than b, 0 if equal and +1 if a is greater than b.
     */
    public int compare(Expression a, Expression b, Environment env, 
            Expression sortSource) throws CalriraException {

        try {
            // An invalid child in a malformed expression is printed and then treated as a tie (0)
            // instead of stopping the sort.
            return compareExpressions(a, b, env);

        } catch (InvalidChildException ice) {
            System.out.println(ice.toString());
            ice.printStackTrace();
        }

        return 0;
    }

    /**
     * Returns -1 if a less than b, 0 if equal and +1 if a is greater than b.
     */
    public static int compareExpressions(Expression a, Expression b, Environment env) 
            throws CalriraException {

        // Patterns can't be sorted.
        if (a instanceof PatternExpression || b instanceof PatternExpression)
            throw PATTERN_ERROR;

        // Numbers sort before everything else. Two numbers that cannot be compared or ordered
        // count as equal.
        if (a instanceof UnitExpression) {
            if (b instanceof UnitExpression) {
                // both are numbers
                try {
                    return ExpressionComparator.compare(a, b, env);
                } catch (NotComparableException noComparison) {
                    return 0;
                } catch (NotOrderableException noOrder) {
                    return 0;
                }
            } else {
                return -1;
            }
        } else if (b instanceof UnitExpression) {
            return 1;
        }

        // The type checks are ordered and set the rank: function calls, then binary operators,
        // then method calls, then wrappers, then named functions, then symbols. Once one side
        // matches an earlier check, the later checks are never reached.
        if (a instanceof FunctionCallExpression) {

            return compareFunctionArgs(a, b, env);

        } else if (b instanceof FunctionCallExpression) {

            // return the opposite of comparing a to b since we've swapped
            // a,b.
            return -compareFunctionArgs(b, a, env);

        } else if (a instanceof BinaryOperatorExpression) {

            return compareBinaryOperands(a, b, env);

        } else if (b instanceof BinaryOperatorExpression) {

            // return the opposite of comparing a to b since we've
            // swapped a,b.
            return -compareBinaryOperands(b, a, env);

        } else if (a instanceof MethodCallExpression) {

            return compareFunctionArgs(a, b, env);

        } else if (b instanceof MethodCallExpression) {

            // return the opposite of comparing a to b since we've
            // swapped a,b.
            return -compareFunctionArgs(b, a, env);

        } else if (a instanceof WrapperExpression) {

            return compareWrapped(a, b, env);

        } else if (b instanceof WrapperExpression) {

            // return the opposite of comparing a to b since we've
            // swapped a,b.
            return -compareWrapped(b, a, env);

        } else if (a instanceof NamedFunction) {

            // Compare the names first, and if there's a tie, compare the 
            // children.

            return compareNamedObjects(a, b, env);

        } else if (b instanceof NamedFunction) {

            // return the opposite of comparing a to b since we've swapped
            // a, b.
            return -compareNamedObjects(b, a, env);

        } else if (a instanceof SymbolExpression) {
            return compareSymbols(a, b, env);
        } else if (b instanceof SymbolExpression) {
            return -compareSymbols(b, a, env);
        }

        throw new EvaluationException("Cannot sort " +
            env.format(a) + " (" + a.getTypeName() + ") and " +
            env.format(b) + " (" + b.getTypeName() + ").",
            a);

    }


    /**
     * Compares two expressions child by child, starting from the last child.
     * Returns 0 if the arguments are equal, -1 if a is less than b, and
     *  +1 if a is greater than b
     */
    private static final int compareFunctionArgs(Expression a, Expression b,
                                                 Environment env)
            throws CalriraException {
        int aIndex = a.getChildCount() - 1;
        int bIndex = b.getChildCount() - 1;
        // Names are compared by reference. When the names differ, or b has no children, a's last
        // child is compared with b as a whole before the pairwise walk.
        if (a.getTypeName() != b.getTypeName() ||
                (bIndex < 0 && aIndex >= 0)) {
            // then compare the last child of a against b itself
            int cmp = compareExpressions(a.getChild(aIndex), b,
                                         env);
            if (cmp != 0)
                return cmp;
        } 

        while (aIndex >= 0 && bIndex >= 0) {
            int cmp = compareExpressions(a.getChild(aIndex),
                                         b.getChild(bIndex), env);
            if (cmp != 0)
                return cmp;
            aIndex--;
            bIndex--;
        }

        // Whichever side has children left over counts as greater. An aIndex of -1 against 0
        // gives -1.
        return compareInts(aIndex, bIndex);   // a or b or both operands ran out
    }

    /**
     * Compares the last child of an expression that has a fixed set
     * of children and another expression.
     * @return -1 if a < b, +1 if a > b, 0 if equal
     */
    private static final int compareLastChild(Expression a, Expression b, Environment env)
            throws CalriraException {

        int aLength = a.getChildCount();

        // Compare last element:
        int cmp = compareExpressions(a.getChild(aLength-1), b, env);
        if (cmp != 0)
            return cmp;

        // Otherwise, compare lengths, counting b as a single element.
        return compareInts(aLength, 1);
    }


    /**
     * Compares two binary operations by comparing their operands.
     * @return -1 if a < b, +1 if a > b, 0 if equal
     */
    private static final int compareBinaryOperands(Expression a, Expression b, Environment env)
            throws CalriraException {

        if (b instanceof BinaryOperatorExpression) {
            int cmp = compareExpressions(a.getChild(0), b.getChild(0), env);
            if (cmp != 0)
                return cmp;
            return compareExpressions(a.getChild(1), b.getChild(1), env);

        } else {   // a is binary op, b isn't.
            // Compare LHS
            int cmp = compareExpressions(a.getChild(0), b, env);
            if (cmp != 0)
                return cmp;
        
            // A non-binary b is treated as b op 1, so the right operands can still be compared.
            return compareExpressions(a.getChild(1), DimensionlessUnitExpression.ONE, env);
        }
    }

    /**
     * Compares two wrapped objects by comparing their contents.
     * @return -1 if a < b, +1 if a > b, 0 if equal
     */
    private static final int compareWrapped(Expression a, Expression b, Environment env)
            throws CalriraException {

        if (b instanceof WrapperExpression) {
            return compareExpressions(a.getChild(0), b.getChild(0), env);
        } else {
            return compareLastChild(a, b, env);
        }
    }


    /**
     * Compares two named expressions by name and then by children.
     * @return -1 if a < b, +1 if a > b, 0 if equal
     */
    private static final int compareNamedObjects(Expression a,
                                                 Expression b, Environment env)
            throws CalriraException {

        if (b instanceof NamedFunction) {

            String aString = ((NamedFunction) a).getFunctionName();
            String bString = ((NamedFunction) b).getFunctionName();

            int cmp = aString.compareTo(bString);

            if (cmp != 0) {
                // This normalizes compareTo's arbitrary magnitude to -1 or +1.
                return compareInts(cmp, 0);
            } else {        // Objects are same type, compare children left to right.

                // Compare children up to the shorter length.
                int aLen = a.getChildCount();
                int bLen = b.getChildCount();
                int min = (aLen < bLen) ? aLen : bLen;

                // The loop starts at 1, so child 0 is never compared here.
                for (int i = 1; i < min; i++) {
                    cmp = compareExpressions(a.getChild(i), b.getChild(i), env);
                    if (cmp != 0)
                        return cmp;
                }
                return compareInts(aLen, bLen);   // a or b or both operands ran out
            }

        } else if (b instanceof SymbolExpression) {
            // symbols sort before named expressions
            return 1;
        } else {

            return -1;
        }
    }

    /**
     * Compares two SymbolExpressions
     * @return -1 if a < b, +1 if a > b, 0 if equal
     */
    private static final int compareSymbols(Expression a, Expression b,
                                               Environment env)
            throws CalriraException {

        if (b instanceof SymbolExpression) {
            SymbolExpression aSymbol = (SymbolExpression) a;
            SymbolExpression bSymbol = (SymbolExpression) b;
            return compareInts(aSymbol.getName().compareTo(
                                       bSymbol.getName()), 0);
        } else {         // symbols go first
            return -1;
        }
    }


    /**
     * Returns -1 if a < b, 0 if a = b, and +1 if a > b
     */
    private static final int compareInts(int a, int b) {
        if (a == b)
            return 0;
        else if (a < b)
            return -1;
        else
            return +1;
    }

}
