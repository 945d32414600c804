package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.IntegerConverter;

public class NumericOrderComparator extends BinaryFunction {
    public static final NumericOrderComparator INSTANCE = new NumericOrderComparator();

    private NumericOrderComparator() {
        super(false);
    }

    protected Expression compareValues(Environment env, Expression argA, Expression argB) throws CalriraException {
        // Both arguments are converted to int, so values outside the int range depend on how
        // IntegerConverter handles them.
        int av = IntegerConverter.toInt(argA, env);
        int bv = IntegerConverter.toInt(argB, env);

        int res = 0;
        if (av < bv)
            res = -1;
        else if (av > bv)
            res = 1;

        // res is -1, 0 or 1, so res + 1 indexes RESULTS at 0, 1 or 2.
        return Orderings.RESULTS[res + 1];
    }

}
