/*
 * Implements formatTableCompact[data, horizontal, vertical] on top of the general
 * TableFormatter.formatTable. Only the alignments come from the caller, as strings parsed by
 * TableFormatter. Both separators are fixed values. The data is converted by ArrayUtils.toList,
 * and the formatted lines are joined by LineJoiner into a single StringValue. Alignment errors are
 * raised before the data is converted.
 */
package calrira.function;

import calrira.expr.ArrayUtils;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.ListExpression;
import calrira.expr.StringExpression;
import calrira.expr.StringValue;
import calrira.text.TableFormatter;

class FormatTableCompactFunction extends ThreeArgFunction {

    private final CoreFunctions coreFunctions;

    FormatTableCompactFunction(CoreFunctions coreFunctions, boolean cacheable) throws CalriraException {
        super(cacheable);
        this.coreFunctions = coreFunctions;
    }

    //-------- evaluate ---------------------------------------------------------
    protected Expression apply(Environment env,
                                  Expression arg1,
                                  Expression arg2,
                                  Expression arg3
    ) throws CalriraException {
        // These zeros are never passed on, since each check below either sets its code or throws.
        int horizAlign = 0;
        int vertAlign = 0;

        if (arg2 instanceof StringExpression) {
            String hal = ((StringExpression) arg2).getString();
            horizAlign = TableFormatter.parseHorizontalAlignment(hal);
        } else {
            throw new EvaluationException("Argument 2 to formatTableCompact must be a " +
                    "string indicating horizontal alignment: \"left\", \"right\", or \"center\".", this);
        }

        if (arg3 instanceof StringExpression) {
            String val = ((StringExpression) arg3).getString();
            vertAlign = TableFormatter.parseVerticalAlignment(val);
        } else {
            throw new EvaluationException("Argument 3 to formatTableCompact must be a " +
                    "string indicating vertical alignment: \"top\", \"bottom\", or \"center\".", this);
        }


        Expression indata = ArrayUtils.toList(arg1, env);

        if (indata instanceof ListExpression) {
            ListExpression indataList = (ListExpression) indata;
            // The separators are fixed. The -1 is the same value formatTable receives from
            // formatTable[...] when its fourth argument is an empty string. The empty string means
            // nothing is placed between columns, unlike the single space used by the one-argument
            // formatTable.
            String s = LineJoiner.joinLines(TableFormatter.formatTable(indataList, -1, -1, horizAlign, vertAlign, -1, "", env), env);
            return new StringValue(s);
        } else {
            return new StringValue(env.format(indata));
        }
    }
}
