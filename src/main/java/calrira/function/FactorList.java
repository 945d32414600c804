package calrira.function;

import calrira.expr.DimensionlessUnitExpression;
import calrira.expr.EnumerationState;
import calrira.numeric.CalriraInteger;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The prime factors of a number with their exponents, in increasing order of
 * the factors.  Adding a factor that is already present adds to its exponent.
 */
public class FactorList
{
    /** One factor and its exponent. */
    public static class Entry
    {
        private final CalriraInteger factor;
        private int exponent;

        Entry(CalriraInteger factor, int exponent)
        {
            this.factor = factor;
            this.exponent = exponent;
        }

        public CalriraInteger getFactor()
        {
            return factor;
        }
    }

    private final Vector<Entry> entries = new Vector<Entry>();

    /**
     * Linear scan: it stops at an equal factor to add to its exponent, or at the first larger one.
     * Adding 3^1 then 2^2 then 3^1 gives [[2, 2], [3, 2]].
     */
    public void add(CalriraInteger factor, int exponent)
    {
        int i = 0;
        for (; i < entries.size(); i++)
        {
            int c = CalriraInteger.compare(entries.get(i).factor, factor);
            if (c == 0)
            {
                entries.get(i).exponent += exponent;
                return;
            }
            // The list is sorted, so past the first larger factor no equal one can follow; i is
            // then the insertion point.
            if (c > 0)
                break;
        }
        // When the loop runs to the end, i equals size() and the entry is appended. An exponent of
        // 0 still creates an entry.
        entries.insertElementAt(new Entry(factor, exponent), i);
    }

    /** The entry of the smallest factor. */
    public Entry getFirst()
    {
        // Vector.firstElement throws NoSuchElementException when no factor has been added.
        return entries.firstElement();
    }

    public Enumeration<Entry> getEntries()
    {
        // The enumeration walks the live Vector, so adds made while iterating show through.
        return entries.elements();
    }

    /** The factors as [factor, exponent] pairs: 12 gives [[2, 2], [3, 1]]. */
    public EnumerationState enumerate()
    {
        EnumerationState result = new EnumerationState(entries.size());
        for (Entry e : entries)
        {
            EnumerationState pair = new EnumerationState(2);
            pair.appendChild(DimensionlessUnitExpression.fromNumeric(e.factor));
            pair.appendChild(DimensionlessUnitExpression.fromInt(e.exponent));
            result.appendChild(pair);
        }
        return result;
    }

    /** Each factor repeated as often as its exponent: 12 gives [2, 2, 3]. */
    public EnumerationState enumerateFlat()
    {
        // The flat list has one element per unit of exponent; an entry with exponent 0 contributes
        // nothing.
        EnumerationState result = new EnumerationState(entries.size());
        for (Entry e : entries)
            for (int i = 0; i < e.exponent; i++)
                result.appendChild(DimensionlessUnitExpression.fromNumeric(e.factor));
        return result;
    }
}
