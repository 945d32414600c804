/*
 * Implements Animation.write[filename, width, height, insets]. It follows the same path as the
 * three-argument form, except that the fourth argument is converted with CoreFunctions.toUnit and
 * passed to AnimationExpression.write as the margin. "-" writes to the environment's raw output
 * stream, left open. Any other name is checked with the security helper, opened as a buffered file
 * and closed in finally.
 */
package calrira.graphics;

import calrira.errors.NotAnIntegerException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.CalriraException;
import calrira.expr.NullValue;
import calrira.expr.StringExpression;
import calrira.function.CoreFunctions;
import calrira.function.FourArgMethod;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 *  Internal class representing Animation.write[filename, width, height, insets] function.
 */
class AnimationWriteInsetsFunction extends FourArgMethod {
    private final AnimationExpression.AnimationFunctions owner;

    AnimationWriteInsetsFunction(AnimationExpression.AnimationFunctions owner, boolean cacheable)
            throws EvaluationException {
        super(cacheable);
        this.owner = owner;
    }


    protected Expression write(Environment env, AnimationExpression anim,
                               Expression arg0, Expression arg1,
                               Expression arg2, Expression arg3)
            throws CalriraException {
        // Set on both branches below before any use.
        OutputStream out = null;

        if (!(arg0 instanceof StringExpression)) {
            throw new EvaluationException(
                    "Animation.write[filename, width, height, insets]:  First argument must be a filename.",
                    this);
        }
        String fileName = ((StringExpression) arg0).getString();

        // "-" selects the raw output stream, so no security check or file creation happens.
        if (fileName.equals("-")) {
            out = env.getOutputManager().getRawOutputStream();
        } else {

            File file;
            file = new File(fileName);

            // This runs before FileOutputStream creates or truncates the file.
            env.getSecurityHelper().checkWrite(file);

            try {
                // Data reaches the file only when the finally block closes it.
                out = new BufferedOutputStream(new FileOutputStream(file));
            } catch (FileNotFoundException e) {
                // Covers directories and paths that cannot be created or opened.
                throw new EvaluationException(
                        "Animation.write[filename, width, height, insets]:  File not found:\n  " + e,
                        this);
            }
        }

        int width, height;
        try {
            // The file is opened before these checks, so a bad width or height leaves it empty (the
            // finally below closes it); the error text shows the three-argument form.
            width = CoreFunctions.toInt(arg1);
            height = CoreFunctions.toInt(arg2);

            // The fourth argument is the insets, the margin around each frame's drawing.
            anim.write(out, width, height, CoreFunctions.toUnit(arg3), env);
        } catch (NotAnIntegerException je) {
            throw new EvaluationException("Animation.write[filename, width, height]:  width and height must be integers.",
                    this);
        } finally {
            // A file opened here is closed, and so flushed, on every path; the raw output stream
            // stays open.
            if (!fileName.equals("-")) {
                try {
                    out.close();
                } catch (IOException e) {
                    // An exception thrown here replaces any exception still in flight from the try
                    // block.
                    throw new EvaluationException("Animation.write[filename, width, height, insets]:  cannot close the file:\n  " + e,
                            this);
                }
            }
        }

        // The null value marks the call as run for its side effect.
        return NullValue.INSTANCE;
    }


    protected Expression doMethod(Environment env, Expression instance,
                                    Expression arg0, Expression arg1,
                                    Expression arg2, Expression arg3) throws CalriraException {
        // The cast assumes the receiver is an animation, since the function comes from that type's
        // function source.
        return write(env, (AnimationExpression) instance, arg0, arg1, arg2, arg3);
    }

}
