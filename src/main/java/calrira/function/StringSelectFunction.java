/*
 * Lazily filters an enumeration of strings by substring. Each string is kept when the test of
 * whether it contains pattern equals matchWanted, so select keeps strings that contain it and
 * remove keeps those that do not. An element that is not a string stops the enumeration with an
 * EvaluationException.
 */
package calrira.function;

import calrira.matching.MatchingContext;
import calrira.expr.BaseExpression;
import calrira.expr.EnumeratingExpression;
import calrira.expr.Enumeration2;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.StringExpression;
import calrira.expr.StringValue;
import calrira.text.TextUtils;

public class StringSelectFunction extends BaseExpression implements EnumeratingExpression {
    private EnumeratingExpression source;
    private String pattern;
    private Expression argument;
    boolean matchWanted;

    public StringSelectFunction(EnumeratingExpression source, String pattern, Expression argument, boolean matchWanted) {
        this.source = source;
        this.pattern = pattern;
        this.argument = argument;
        this.matchWanted = matchWanted;
    }

    public Enumeration2 getEnumeration(Environment env) throws CalriraException {
        return new StringSelectEnumerator(source.getEnumeration(env));
    }

    /**
     * Holds the source until it is exhausted or disposed, then clears it so every later call
     * returns null.
     */
    private class StringSelectEnumerator implements Enumeration2 {
        private Enumeration2 source;

        public StringSelectEnumerator(Enumeration2 source) {
            this.source = source;
        }

        /**
         * Skips strings that fail the test and returns a new StringValue holding the first one
         * that passes.
         */
        public StringExpression nextMatch(Environment env) throws CalriraException {
            if (source == null)
                return null;

            Expression next;
            while (true) {
                next = source.getNext(env);

                if (next == null) {
                    source.dispose();
                    source = null;
                    return null;
                }

                if (next instanceof StringExpression) {
                    String s = ((StringExpression) next).getString();
                    // The test is true when pattern occurs anywhere in s, searching from position
                    // 0. Example: "an" in "banana" is found, so "banana" is kept by select and
                    // dropped by remove.
                    boolean test = (TextUtils.indexOf(s, pattern, 0) >= 0);
                    if (test == matchWanted)
                        return new StringValue(s);
                } else {
                    // A non-string element ends the enumeration with an error rather than being
                    // skipped.
                    throw new EvaluationException("List element in select[list, enumerator] is not a string: " + env.format(next), next);
                }
            }
        }

        /**
         * It can be called more than once, because the source is cleared after being disposed.
         */
        public void dispose() {
            if (source != null) {
                source.dispose();
                source = null;
            }

        }

        /**
         * Each request is answered by nextMatch.
         */
        public Expression getNext(Environment env) throws CalriraException {
            return nextMatch(env);
        }

    }

    public StringSelectFunction getSelf(Environment env) {
        return this;
    }

    public boolean isScalar() {
        return false;
    }

    public boolean matchesExpression(Expression expr, MatchingContext mp, Environment env, boolean caseSenstive) {
        return (expr == this);
    }

    public String getTypeName() {
        return "Enumeration";
    }

    /**
     * Evaluating returns this object unchanged; strings are tested only as the enumeration is
     * read.
     */
    public Expression evaluate(Environment env) throws CalriraException {
        return getSelf(env);
    }
}
