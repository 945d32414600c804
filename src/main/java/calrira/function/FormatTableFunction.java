/*
 * Implements the five-argument formatTable[data, horizontal, vertical, separator,
 * columnSeparator]. The arguments are validated in order: two alignment strings parsed by
 * TableFormatter, a separator given as a string or an integer, and a column separator string. The
 * data is then converted with ArrayUtils.toList, rendered by TableFormatter.formatTable, and
 * joined by LineJoiner.joinLines into one StringValue. The first invalid argument in that order
 * determines the error.
 */
package calrira.function;

import calrira.errors.NotAnIntegerException;
import calrira.expr.ArrayUtils;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.ListExpression;
import calrira.expr.StringExpression;
import calrira.expr.StringValue;
import calrira.text.CodePoints;
import calrira.text.TableFormatter;

class FormatTableFunction extends FiveArgFunction {

    private final CoreFunctions coreFunctions;

    FormatTableFunction(CoreFunctions coreFunctions, boolean cacheable) throws CalriraException {
        super(cacheable);
        this.coreFunctions = coreFunctions;
    }

    //-------- evaluate ---------------------------------------------------------
    protected Expression evaluate(Environment env,
                                  Expression arg1,
                                  Expression arg2,
                                  Expression arg3,
                                  Expression arg4,
                                  Expression arg5) throws CalriraException {
        int horizAlign = 0;
        int vertAlign = 0;
        // The -1 stays in place when argument 4 is an empty string. It is passed to formatTable as
        // it is.
        int ySep = -1;

        if (arg2 instanceof StringExpression) {
            String hal = ((StringExpression) arg2).getString();
            horizAlign = TableFormatter.parseHorizontalAlignment(hal);
        } else {
            throw new EvaluationException("Argument 2 to formatTable must be a " +
                    "string indicating horizontal alignment: \"left\", \"right\", or \"center\".", this);
        }

        if (arg3 instanceof StringExpression) {
            String val = ((StringExpression) arg3).getString();
            vertAlign = TableFormatter.parseVerticalAlignment(val);
        } else {
            throw new EvaluationException("Argument 3 to formatTable must be a " +
                    "string indicating vertical alignment: \"top\", \"bottom\", or \"center\".", this);
        }

        // For a string, only the first code point counts; "=-" gives the code point of '=' and
        // ignores the rest. An empty string leaves ySep at -1.
        if (arg4 instanceof StringExpression) {
            String sep = ((StringExpression) arg4).getString();
            if (sep.length() > 0)
                ySep = CodePoints.codePointAt(sep, 0);
        } else {
            // A non-string must convert to an int, which is used directly as the code point; 45,
            // for example, passes 45. Anything toInt rejects becomes an EvaluationException for
            // argument 4.
            try {
                ySep = CoreFunctions.toInt(arg4);
            } catch (NotAnIntegerException e) {
                throw new EvaluationException("Argument 4 to formatTable must be a " +
                        "string indicating horizontal separator, either as a one-character string or a integer codepoint.", this);
            }
        }

        // The single-space default is never used, because a non-string argument 5 throws below and
        // a string replaces it.
        String xSep = " ";
        if (arg5 instanceof StringExpression) {
            xSep = ((StringExpression) arg5).getString();
        } else {
            throw new EvaluationException("Argument 5 to formatTable must be a " +
                    "string indicating the vertical separator string.", this);
        }

        Expression indata = ArrayUtils.toList(arg1, env);

        // Only a ListExpression is laid out as a table. Any other converted value is returned as
        // the environment's formatted text in a StringValue.
        if (indata instanceof ListExpression) {
            ListExpression indataList = (ListExpression) indata;
            String s = LineJoiner.joinLines(TableFormatter.formatTable(indataList, -1, -1, horizAlign, vertAlign, ySep, xSep, env), env);
            return new StringValue(s);
        } else {
            return new StringValue(env.format(indata));
        }
    }
}
