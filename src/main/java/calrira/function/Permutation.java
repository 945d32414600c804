/*
 * Enumerates the arrangements of a list of elements, each as its own EnumerationState. With no
 * comparator, the arrangements come in a fixed swap order, each differing from the last by one
 * exchange of neighbours. With a comparator, the elements are first sorted and then stepped
 * through in ascending order of arrangements. Each enumerator keeps its own working list and
 * returns a fresh EnumerationState built from it on every call.
 */
package calrira.function;

import calrira.matching.MatchingContext;
import calrira.expr.BaseExpression;
import calrira.expr.CannotAssignException;
import calrira.expr.EnumeratingExpression;
import calrira.expr.Enumeration2;
import calrira.expr.EnumerationState;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.InvalidChildException;

public class Permutation extends BaseExpression implements EnumeratingExpression {
    public static final String PERMUTATION_NAME = "Permutation";
    EnumerationState elements;
    Orderer comparator = null;

    public Permutation(EnumerationState elements) {
        this.elements = new EnumerationState(elements);
        comparator = null;
    }

    public Permutation(EnumerationState elements, Orderer comparator) {
        this.elements = new EnumerationState(elements);
        this.comparator = comparator;
    }

    public Expression evaluate(Environment env) {
        return this;
    }

    public boolean isScalar() {
        return false;
    }

    /**
     * The comparator is chosen when the Permutation is built; null selects the neighbour-swapping
     * enumerator.
     */
    public Enumeration2 getEnumeration(Environment env) {
        if (comparator == null)
            return new PermutationEnumerator(elements);
        else
            return new ComparatorPermutationEnumerator(elements, env, comparator);
    }

    public boolean matchesExpression(Expression expr, MatchingContext mp, Environment env, boolean caseSenstive) {
        return (this == expr);
    }

    public String getTypeName() {
        return PERMUTATION_NAME;
    }

    /**
     * Exchanges positions i and j through setChild; when i equals j, nothing changes.
     */
    public static void swap(EnumerationState arr, int i, int j, Environment env) throws InvalidChildException, CannotAssignException {
        Expression temp;
        temp = arr.getChild(i);
        arr.setChild(i, arr.getChild(j), env);
        arr.setChild(j, temp, env);
    }

    private static class ComparatorPermutationEnumerator implements Enumeration2 {

        private EnumerationState elements;
        private int size;
        private Orderer comparator;
        private boolean first;

        /**
         * Falls back to DefaultOrderer.INSTANCE when no Orderer is given.
         */
        public ComparatorPermutationEnumerator(EnumerationState elements, Environment env) {
            this.elements = new EnumerationState(elements);
            this.size = this.elements.getChildCount();
            this.comparator = DefaultOrderer.INSTANCE;
            this.first = true;
        }

        public ComparatorPermutationEnumerator(EnumerationState elements, Environment env, Orderer comparator) {
            this.elements = new EnumerationState(elements);
            this.size = this.elements.getChildCount();
            this.comparator = comparator;
            this.first = true;
        }

        /**
         * The first call returns the sorted arrangement. Each later call moves to the next larger
         * one: it finds the rightmost position j whose element is below its right neighbour, swaps
         * it with the rightmost element greater than it, then reverses the tail. Example: [1,2,3]
         * gives i=2 and j=1, then k=2; swapping gives [1,3,2], and the one-element tail needs no
         * reversal.
         */
        public Expression getNext(Environment env) throws CalriraException {
            if (elements == null)
                return null;

            if (first) {
                first = false;

                // The first time through, sort it into order.
                ArraySorter.sort(elements, comparator, env, null);

                // This call only sorts; the stepping below starts on the next call.
                return new EnumerationState(elements);
            }

            // The loop walks left over the non-increasing tail. Because equal neighbours count as
            // part of the tail, repeated elements never yield the same arrangement twice.
            int i = size - 1;
            while (i > 0 && comparator.compare(elements.getChild(i), elements.getChild(i - 1), env, null) <= 0)
                --i;
            int j = i - 1;

            // If j < 0, no element is greater than its predecessor: the elements are
            // in descending order, so this was the last permutation.
            if (j < 0) {
                // Clearing elements makes every later call return null at once.
                elements = null;
                return null;
            }

            // A k greater than j always exists, because the element at i is above the one at j.
            int k = size - 1;
            while (k > j && comparator.compare(elements.getChild(k), elements.getChild(j), env, null) <= 0)
                --k;
            swap(elements, j, k, env);

            // Reverse the elements after position j.
            for (int hi = size - 1, lo = j + 1; hi > lo; --hi, ++lo) {
                // Once the swap is done, the tail is still non-increasing, so reversing it makes
                // it ascending: the smallest arrangement with the new element at j.
                swap(elements, hi, lo, env);
            }

            return new EnumerationState(elements);
        }

        public void dispose() {
            elements = null;
        }
    }

    /**
     * counters and dir are indexed 1 to size, with index 0 unused. counters[k] is level k's
     * current offset and dir[k] its direction, +1 or -1. These arrays and s carry the state from
     * one call to the next.
     */
    private static class PermutationEnumerator implements Enumeration2 {
        private EnumerationState elements;
        private int size;
        private int[] counters, dir;

        private int k, s;

        public PermutationEnumerator(EnumerationState elements) {
            this.elements = new EnumerationState(elements);
            this.size = this.elements.getChildCount();

            counters = new int[size + 1];
            for (int idx = 1; idx <= size; idx++)
                counters[idx] = 0;
            dir = new int[size + 1];
            for (int idx = 1; idx <= size; idx++)
                dir[idx] = 1;

        }

        /**
         * The copy is taken before the swap, so the first call returns the elements in their given
         * order, and each call returns the arrangement the previous call produced. Example with
         * [a,b]: the first call returns [a,b] and swaps positions 1 and 0. The second call returns
         * [b,a] and finds level 1 at its end. An empty list yields one empty arrangement, then
         * null.
         */
        public Expression getNext(Environment env) throws CalriraException {
            if (elements == null)
                return null;

            // Make a copy of the current component elements
            EnumerationState newValue = new EnumerationState(elements);

            if (size == 0) {
                elements = null;
                return newValue;
            }

            k = size;
            s = 0;

            int sx;
            while (true) {
                sx = counters[k] + dir[k];
                // A negative offset means level k has run off its left end. The level turns around
                // and control passes to the level below, without counting it in s.
                if (sx < 0) {
                    dir[k] = (-dir[k]);
                    k = k - 1;
                    continue;
                }
                // Level k can still move, so this step's swap belongs to it.
                if (sx != k)
                    break;
                if (k == 1) {
                    // We reached the end
                    elements = null;
                    return newValue;
                }
                // Level k has reached its right end. s counts each such level, and every count
                // shifts the swap positions right by one.
                s = s + 1;
                dir[k] = (-dir[k]);
                k = k - 1;
            }

            // Exchange components
            int swapFrom = k - counters[k] + s - 1;
            // sx is counters[k] plus or minus 1, so swapFrom and swapTo always differ by one: each
            // step exchanges two neighbours.
            int swapTo = k - sx + s - 1;
            Expression tmp = elements.getChild(swapFrom);
            elements.setChild(swapFrom, elements.getChild(swapTo), env);
            elements.setChild(swapTo, tmp, env);

            // Records level k's new offset for the next call.
            counters[k] = sx;
            return newValue;
        }

        /**
         * After dispose, getNext returns null.
         */
        public void dispose() {
            elements = null;
        }

    }
}
