/*
 * Implements formatMatrixCompact[data, horizontal, vertical]. Arguments 2 and 3 must be strings,
 * parsed by TableFormatter into horizontal and vertical alignment codes. The data goes through
 * ArrayUtils.toList and, when that gives a list, through TableFormatter.formatMatrixCompact. The
 * resulting lines are joined by LineJoiner into a single StringValue. Alignment is checked first,
 * so wrong alignment arguments are reported before any data conversion.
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

class FormatMatrixCompactFunction extends ThreeArgFunction {

    private final CoreFunctions coreFunctions;

    FormatMatrixCompactFunction(CoreFunctions coreFunctions, boolean cacheable) throws CalriraException {
        super(cacheable);
        this.coreFunctions = coreFunctions;
    }

    //-------- evaluate ---------------------------------------------------------
    protected Expression apply(Environment env,
                                  Expression arg1,
                                  Expression arg2,
                                  Expression arg3
    ) throws CalriraException {
        // The zeros are placeholders only: every path past the checks below has assigned both
        // codes, and every other path throws.
        int horizAlign = 0;
        int vertAlign = 0;

        if (arg2 instanceof StringExpression) {
            String hal = ((StringExpression) arg2).getString();
            horizAlign = TableFormatter.parseHorizontalAlignment(hal);
        } else {
            throw new EvaluationException("Argument 2 to formatMatrixCompact must be a " +
                    "string indicating horizontal alignment: \"left\", \"right\", or \"center\".", this);
        }

        if (arg3 instanceof StringExpression) {
            String val = ((StringExpression) arg3).getString();
            vertAlign = TableFormatter.parseVerticalAlignment(val);
        } else {
            throw new EvaluationException("Argument 3 to formatMatrixCompact must be a " +
                    "string indicating vertical alignment: \"top\", \"bottom\", or \"center\".", this);
        }


        Expression indata = ArrayUtils.toList(arg1, env);

        // A non-list result of toList skips the matrix layout entirely and is returned as
        // env.format's text in a StringValue.
        if (indata instanceof ListExpression) {
            ListExpression indataList = (ListExpression) indata;
            String s = LineJoiner.joinLines(TableFormatter.formatMatrixCompact(indataList, -1, -1, horizAlign, vertAlign, env), env);
            return new StringValue(s);
        } else {
            return new StringValue(env.format(indata));
        }
    }
}
