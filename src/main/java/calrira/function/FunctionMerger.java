/*
 * Builds a new function table named after toHere, holding the entries of toHere and then those of
 * fromThere. The two inputs are only read, never changed.
 */
package calrira.function;

import java.util.Enumeration;

public class FunctionMerger {
    public static FunctionSource merge(FunctionSource toHere, FunctionSource fromThere) {

        FunctionSource newTable = new FunctionSource(toHere.getName());

        copyEntries(newTable, toHere);
        copyEntries(newTable, fromThere);

        return newTable;
    }

    /**
     * Copies every key/value pair of source into target, in the order source.entries() yields
     * them.
     */
    private static void copyEntries(FunctionSource target, FunctionSource source) {
        Enumeration entries = source.entries();

        while (entries.hasMoreElements()) {
            FunctionTableEntry entry = (FunctionTableEntry) entries.nextElement();
            target.put(entry.getKey(), entry.getValue());
        }
    }
}
