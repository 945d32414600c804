/*
 * Implements formatTableBoxed[data, horizontal, vertical]. The two alignment arguments must be
 * strings, parsed into codes by TableFormatter. The data is passed through ArrayUtils.toList and
 * rendered by TableFormatter.formatTableBoxed. LineJoiner.joinLines then turns the lines into one
 * StringValue. Alignment validation runs first, so an invalid alignment is reported whatever the
 * data is.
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

class FormatTableBoxedFunction extends ThreeArgFunction {

    private final CoreFunctions coreFunctions;

    FormatTableBoxedFunction(CoreFunctions coreFunctions, boolean cacheable) throws CalriraException {
        super(cacheable);
        this.coreFunctions = coreFunctions;
    }

    //-------- evaluate ---------------------------------------------------------
    protected Expression apply(Environment env,
                                  Expression arg1,
                                  Expression arg2,
                                  Expression arg3
    ) throws CalriraException {
        // The zeros are only starting values: each alignment check below sets its code or throws.
        int horizAlign = 0;
        int vertAlign = 0;

        if (arg2 instanceof StringExpression) {
            String hal = ((StringExpression) arg2).getString();
            horizAlign = TableFormatter.parseHorizontalAlignment(hal);
        } else {
            throw new EvaluationException("Argument 2 to formatTableBoxed must be a " +
                    "string indicating horizontal alignment: \"left\", \"right\", or \"center\".", this);
        }

        if (arg3 instanceof StringExpression) {
            String val = ((StringExpression) arg3).getString();
            vertAlign = TableFormatter.parseVerticalAlignment(val);
        } else {
            throw new EvaluationException("Argument 3 to formatTableBoxed must be a " +
                    "string indicating vertical alignment: \"top\", \"bottom\", or \"center\".", this);
        }


        Expression indata = ArrayUtils.toList(arg1, env);

        // A value that toList leaves as something other than a ListExpression gets no box layout.
        // It is formatted by the environment and returned as a StringValue.
        if (indata instanceof ListExpression) {
            ListExpression indataList = (ListExpression) indata;
            String s = LineJoiner.joinLines(TableFormatter.formatTableBoxed(indataList, -1, -1, horizAlign, vertAlign, env), env);
            return new StringValue(s);
        } else {
            return new StringValue(env.format(indata));
        }
    }
}
