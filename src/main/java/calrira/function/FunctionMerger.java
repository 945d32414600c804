package calrira.function;

import java.util.Enumeration;

public class FunctionMerger {
    /**
     * Entries from fromThere are copied last, so on a duplicate key its value wins over toHere's.
     */
    public static MutableFunctionTable merge(FunctionTable toHere, FunctionTable fromThere) {

        // Sized from fromThere only; toHere's entries are added on top of that.
        HashFunctionTable newTable = new HashFunctionTable(fromThere.size(), false);

        copyEntries(newTable, toHere);
        copyEntries(newTable, fromThere);

        return newTable;
    }

    private static void copyEntries(MutableFunctionTable target, FunctionTable source) {
        Enumeration entries = source.entries();

        while (entries.hasMoreElements()) {
            FunctionTableEntry entry = (FunctionTableEntry) entries.nextElement();
            target.put(entry.getKey(), entry.getValue());
        }
    }
}
