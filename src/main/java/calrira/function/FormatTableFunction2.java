/*
 * Implements the one-argument formatTable[data]. The argument gets no type checks:
 * ArrayUtils.toList converts it, and a list result is laid out by TableFormatter.formatTable with
 * fixed settings and joined by LineJoiner into one StringValue. Any non-list result is instead
 * formatted by the environment, so every input yields a StringValue unless a called method throws.
 */
package calrira.function;

import calrira.expr.ArrayUtils;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.ListExpression;
import calrira.expr.StringValue;
import calrira.text.TableFormatter;

class FormatTableFunction2 extends OneArgFunction {

    private final CoreFunctions coreFunctions;

    FormatTableFunction2(CoreFunctions coreFunctions, boolean cacheable) throws CalriraException {
        super(cacheable);
        this.coreFunctions = coreFunctions;
    }

    //-------- evaluate ---------------------------------------------------------
    protected Expression apply(Environment env, Expression arg1) throws CalriraException {
        Expression indata = ArrayUtils.toList(arg1, env);

        if (indata instanceof ListExpression) {
            ListExpression indataList = (ListExpression) indata;

            // Fixed settings: left and top alignment, separator -1 and a single space between
            // columns.
            String s = LineJoiner.joinLines(TableFormatter.formatTable(indataList, -1, -1, TableFormatter.LEFT, TableFormatter.TOP, -1, " ", env), env);
            return new StringValue(s);
        } else {
            // A non-list conversion result skips table layout, and the environment's formatting of
            // the value is returned.
            return new StringValue(env.format(indata));
        }
    }
}
