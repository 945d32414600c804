/*
 * Implements formatTableLines[data, horizontal, vertical, separator, columnSeparator]. Its
 * argument checks match those of the five-argument formatTable, but for list data it returns
 * formatTable's output without joining it. Arguments are validated in order: alignment strings
 * parsed by TableFormatter, then a separator string or integer, then a column separator string.
 * The data is converted with ArrayUtils.toList only after all checks pass. The return type
 * therefore depends on the data: list input gives formatTable's lines, and anything else gives a
 * single StringValue.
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

class FormatTableLinesFunction extends FiveArgFunction {

    private final CoreFunctions coreFunctions;

    FormatTableLinesFunction(CoreFunctions coreFunctions, boolean cacheable) throws CalriraException {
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
        // This -1 is what formatTable receives when argument 4 is an empty string.
        int ySep = -1;

        if (arg2 instanceof StringExpression) {
            String hal = ((StringExpression) arg2).getString();
            horizAlign = TableFormatter.parseHorizontalAlignment(hal);
        } else {
            throw new EvaluationException("Argument 2 to formatTableLines must be a " +
                    "string indicating horizontal alignment: \"left\", \"right\", or \"center\".", this);
        }

        if (arg3 instanceof StringExpression) {
            String val = ((StringExpression) arg3).getString();
            vertAlign = TableFormatter.parseVerticalAlignment(val);
        } else {
            throw new EvaluationException("Argument 3 to formatTableLines must be a " +
                    "string indicating vertical alignment: \"top\", \"bottom\", or \"center\".", this);
        }

        // Only the first code point of a non-empty string is used; "ab" selects 'a'. An empty
        // string keeps the -1.
        if (arg4 instanceof StringExpression) {
            String sep = ((StringExpression) arg4).getString();
            if (sep.length() > 0)
                ySep = CodePoints.codePointAt(sep, 0);
        } else {
            // A non-string separator must be an integer code point; 124, for example, is passed on
            // as 124. A value toInt rejects gives an EvaluationException for argument 4.
            try {
                ySep = CoreFunctions.toInt(arg4);
            } catch (NotAnIntegerException e) {
                throw new EvaluationException("Argument 4 to formatTableLines must be a " +
                        "string indicating horizontal separator, either as a one-character string or a integer codepoint.", this);
            }
        }

        // The space is never used: argument 5 is either a string that replaces it or causes the
        // throw below.
        String xSep = " ";
        if (arg5 instanceof StringExpression) {
            xSep = ((StringExpression) arg5).getString();
        } else {
            throw new EvaluationException("Argument 5 to formatTableLines must be a " +
                    "string indicating the vertical separator string.", this);
        }

        Expression indata = ArrayUtils.toList(arg1, env);

        // Non-list data does not produce lines. It returns one StringValue of the environment's
        // formatting, so callers can receive either form.
        if (indata instanceof ListExpression) {
            ListExpression indataList = (ListExpression) indata;
            // The formatted lines are returned as they are, without joining them into one string
            return TableFormatter.formatTable(indataList, -1, -1, horizAlign, vertAlign, ySep, xSep, env);
        } else {
            return new StringValue(env.format(indata));
        }
    }
}
