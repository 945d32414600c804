/*
 * Wraps an Enumeration2 so that each value it yields goes through an ExpressionFactory before
 * reaching the caller. Evaluating the expression returns the wrapper itself, and it matches only
 * itself. The inner MappedEnumeration drops its source after the first null or a dispose, so later
 * pulls return null.
 */
package calrira.expr;

import calrira.matching.MatchingContext;

/**
 * An expression which wraps an existing enumeration, turning each
 * of its values into an expression.
 */
public class EnumerationExpression extends BaseExpression implements EnumeratingExpression
{
    private MappedEnumeration enumeration;

    public EnumerationExpression(Enumeration2 enumeration, ExpressionFactory mapper)
    {
        // The wrapper is built once here, so every getEnumeration call returns the same instance
        // and all callers share its position.
        this.enumeration = new MappedEnumeration(enumeration, mapper);
    }


    /**
     * Returns the wrapped enumeration.
     */
    public Enumeration2 getEnumeration(Environment env) throws CalriraException
    {
        return this.enumeration;
    }

    public Expression evaluate(Environment env) throws CalriraException
    {
        // Values are produced only when the enumeration is pulled, not by evaluation.
        return this;
    }


    public boolean isSimple()
    {
        return false;
    }


    public boolean matches(Expression e, MatchingContext pattern,
            Environment env, boolean matchChildren)
    {
        // Expression is just a generator function.
        return this == e;
    }

    public String getTypeName()
    {
        return "Enumeration";
    }

    /**
     * Passes each value of the source enumeration through the factory.
     */
    private class MappedEnumeration implements Enumeration2
    {
        private Enumeration2 source;
        private ExpressionFactory mapper;

        private MappedEnumeration(Enumeration2 source, ExpressionFactory mapper)
        {
            this.source = source;
            this.mapper = mapper;
        }

        public Expression getNext(Environment env) throws CalriraException
        {
            if (source != null) {
                Expression value = source.getNext(env);
                if (value != null)
                {
                    return mapper.makeExpression(value, env);
                }
                // Clearing source makes exhaustion sticky: later calls return null without
                // querying the source again.
                source = null;
            }
            return null;
        }

        public void dispose()
        {
            // Only the reference is dropped; the source's own dispose is not called.
            source = null;
        }
    }
}
