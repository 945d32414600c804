package calrira.function;

import calrira.expr.BaseExpression;
import calrira.expr.ChildrenExpression;
import calrira.expr.EnumeratingExpression;
import calrira.expr.Enumeration2;
import calrira.expr.EnumerationState;
import calrira.expr.Environment;
import calrira.expr.ExpressionBuffer;
import calrira.expr.ExpressionUtils;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.matching.MatchingContext;

/**
 * Groups a source enumeration into lists of size elements, each starting step
 * elements after the previous one (chunks[enum, size, step]; step is size for chunks[enum, size]).
 */
public class ChunkEnumeration extends BaseExpression implements EnumeratingExpression {
    public static final String CHUNK_ENUMERATION_NAME = "ChunkEnumeration";
    private int                size, step;
    private EnumeratingExpression source;

    public ChunkEnumeration(EnumeratingExpression source, int size) {
        this.source = source;
        this.size = size;
        this.step = size;
    }

    public ChunkEnumeration(EnumeratingExpression source, int size, int step) {
        this.source = source;
        this.size = size;
        this.step = step;
    }

    public Expression evaluate(Environment env) {
        return this;
    }

    public boolean isScalar() {
        return false;
    }

    public String getTypeName() {
        return CHUNK_ENUMERATION_NAME;
    }

    public ChunkEnumerator createEnumerator(Environment env) throws CalriraException {
        return new ChunkEnumerator(env);
    }

    public boolean matchesExpression(Expression expr, MatchingContext mp, Environment env, boolean caseSenstive) {
        return (this == expr);
    }

    public Enumeration2 getEnumeration(Environment env) throws CalriraException {
        return createEnumerator(env);
    }

    public class ChunkEnumerator implements Enumeration2 {
        // The source enumeration
        private Enumeration2 source;

        // Buffer holding the elements read from the source
        private ExpressionBuffer buffer;
        /**
         * True until the first chunk is read; that chunk reads size elements, each later one step.
         */
        private boolean first;

        public ChunkEnumerator(Environment env) throws CalriraException {
            source = ChunkEnumeration.this.source.getEnumeration(env);
            buffer = new ExpressionBuffer(ChunkEnumeration.this.size);
            first = true;
        }

        public Expression getNext(Environment env) throws CalriraException {
            if (source == null)
                return null;

            int max = ChunkEnumeration.this.step;
            if (first) {
                max = ChunkEnumeration.this.size;
                first = false;
            }

            int current = 0;
            boolean hitEnd = false;

            // Reads up to max elements, stopping early and disposing the source when it ends.
            while (current < max) {
                Expression next = source.getNext(env);
                if (next == null) {
                    // We hit the end of the source enumeration.
                    dispose();
                    if (current < max) {
                        hitEnd = true;
                    }
                    break;
                } else {
                    // We got something from the source.  Save it and keep going.
                    buffer.add(next);
                    ++current;
                }
            }

            // A full chunk is returned as a list built from the buffer.
            if (!hitEnd) {
                // We didn't hit the end.  That means we got all the requested elements.
                // Convert the buffer into a list.
                return ExpressionUtils.fromBuffer(buffer, env);
            } else {
                // We hit the end.  Check if we got any elements.
                if (current == 0) {
                    // An end with no new elements yields null, which ends the chunking.
                    return null;
                } else {
                    // We have a few items left.  First, copy them to a new expression
                    ChildrenExpression child = new EnumerationState(current);
                    int fill;
                    int end = buffer.size();
                    // A partial final chunk copies its elements out of the buffer: all of them
                    // while it is not full, else the last ones from where this chunk starts,
                    // step after the previous one.
                    if (end < ChunkEnumeration.this.size) {
                        fill = 0;
                        end = buffer.size();
                    } else {
                        int count = current + ChunkEnumeration.this.size - ChunkEnumeration.this.step;
                        // The chunk would start past the last element.
                        if (count <= 0)
                            return null;
                        fill = ChunkEnumeration.this.size - count;
                        end = ChunkEnumeration.this.size;
                    }
                    for (int i = fill; i < end; i++) {
                        child.appendChild(buffer.get(i));
                    }

                    return child;
                }
            }

        }

        public void dispose() {
            if (source != null)
                source.dispose();
            source = null;
        }
    }
}
