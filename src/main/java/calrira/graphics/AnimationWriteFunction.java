/*
 * Implements Animation.write[filename, width, height]. It picks an output stream, converts width
 * and height to ints, and hands frame encoding to AnimationExpression.write with no insets. The
 * filename "-" sends output to the environment's raw output stream. Any other name is passed to
 * the security helper's write check and then opened as a buffered file, which is closed in
 * finally.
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
import calrira.function.ThreeArgMethod;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 *  Internal class representing Animation.write[filename, width, height] function.
 */
class AnimationWriteFunction extends ThreeArgMethod {
    private final AnimationExpression.AnimationFunctions owner;

    AnimationWriteFunction(AnimationExpression.AnimationFunctions owner, boolean cacheable)
            throws EvaluationException {
        super(cacheable);
        this.owner = owner;
    }


    protected Expression write(Environment env, AnimationExpression anim,
                               Expression arg0, Expression arg1,
                               Expression arg2)
            throws CalriraException {
        // Assigned on both branches below before any use.
        OutputStream out = null;

        if (!(arg0 instanceof StringExpression)) {
            throw new EvaluationException(
                    "Animation.write[filename, width, height]:  First argument must be a filename.",
                    this);
        }
        String fileName = ((StringExpression) arg0).getString();

        // "-" selects the environment's raw output stream, so nothing is created on disk.
        if (fileName.equals("-")) {
            out = env.getOutputManager().getRawOutputStream();
        } else {

            File file;
            file = new File(fileName);

            // The check runs before FileOutputStream is constructed, and constructing it creates
            // or truncates the file.
            env.getSecurityHelper().checkWrite(file);

            try {
                // Buffered, so bytes reach the file only when the stream is flushed or closed.
                out = new BufferedOutputStream(new FileOutputStream(file));
            } catch (FileNotFoundException e) {
                // Also raised when the path is a directory or cannot be created or opened.
                throw new EvaluationException(
                        "Animation.write[filename, width, height]:  File not found:\n  " + e,
                        this);
            }
        }

        int width, height;
        try {
            // The stream is already open here, so a non-integer width or height throws with the
            // file left empty; the finally below closes it.
            width = CoreFunctions.toInt(arg1);
            height = CoreFunctions.toInt(arg2);

            // Passing null for the insets draws the frames without a margin.
            anim.write(out, width, height, null, env);
        } catch (NotAnIntegerException je) {
            // An EvaluationException from anim.write is not caught here; it propagates after
            // finally closes the file.
            throw new EvaluationException("Animation.write[filename, width, height]:  width and height must be integers.",
                    this);
        } finally {
            // A file opened here is closed, and so flushed, on every path; the raw output stream
            // stays open.
            if (!fileName.equals("-")) {
                try {
                    out.close();
                } catch (IOException e) {
                    // An IOException on close replaces any exception already thrown from the try
                    // block.
                    throw new EvaluationException("Animation.write[filename, width, height]:  cannot close the file:\n  " + e,
                            this);
                }
            }
        }

        return NullValue.INSTANCE;
    }


    protected Expression doMethod(Environment env, Expression instance,
                                    Expression arg0, Expression arg1,
                                    Expression arg2) throws CalriraException {
        // The cast relies on registration in the animation's function source.
        return write(env, (AnimationExpression) instance, arg0, arg1, arg2);
    }

}
