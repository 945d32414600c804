/*
 * Holds an animation as an ordered list of graphics children, one per frame, along with a frame
 * delay in whole milliseconds and a bounding box that covers every frame. appendChild grows that
 * box by a union with each child's drawable box. write hands the shared box to an
 * AnimatedGifWriter, so every frame is laid out against the same extent. setDelay turns a time or
 * a frequency into milliseconds using the environment's time unit. The static AnimationFunctions
 * source registers add, two write forms and toBase64, which scripts reach through
 * getFunctionSource.
 */
package calrira.graphics;

import calrira.errors.ConformanceException;
import calrira.expr.ChildrenExpression;
import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.EvaluationException;
import calrira.function.FunctionDefinition;
import calrira.expr.GraphicsObject;
import calrira.expr.InvalidChildException;

import calrira.function.FunctionSource;
import calrira.matching.MatchingContext;
import calrira.numeric.NumericException;
import calrira.numeric.CalriraInteger;
import calrira.numeric.Numeric;
import calrira.numeric.OverlapException;
import calrira.object.CalriraObject;
import calrira.object.ObjectFunctionAdapter;
import calrira.units.UnitMath;
import calrira.units.Unit;

import java.io.OutputStream;

/**
 *  This class encodes an animation, which can be written out frame by frame to a stream.
 */
public class AnimationExpression extends ChildrenExpression implements Drawable, GraphicsObject, CalriraObject {

    /**
     * Created on the first call to getFunctionExpression and reused after that, so each animation
     * has at most one adapter.
     */
    private ObjectFunctionAdapter functionAdapter = null;


    public static final String ANIMATION_NAME = "AnimationExpression";

    /**
     * Shared by all animations and built once when the class initialises, so a failure
     * constructing any function is thrown at that point.
     */
    private static final AnimationFunctions functions = new AnimationFunctions();
    /**
     * Stays 0 until setDelay converts a value; a null delay or a failed conversion leaves the
     * previous value in place.
     */
    private int delay;

    /**
     * Factor that turns a dimensionless count of seconds into milliseconds in setDelay.
     */
    private static final Numeric millisPerSecond = CalriraInteger.construct(1000);
    
    /**
     * Null until a child with a non-null box is added, because union returns the other box when
     * one side is null. Children whose box is null, such as StrokeChangeExpression, leave it
     * unchanged.
     */
    private BoundingBox bounds;

    public AnimationExpression(Unit millisDelay, Environment env) {
        super(0);
        setDelay(millisDelay, env);
    }

    // Used internally to add returned DrawingExpressions to this class.
    // Note: overridden from superclass to also update the bounding box.
    public void appendChild(Expression c) {
        // A non-graphics child is reported on standard error and dropped rather than thrown.
        if (!(c instanceof GraphicsObject)) {
            System.err.println("Error:  Appending non-graphics expression to Animation.");
        } else {
            GraphicsObject obj = (GraphicsObject) c;

            Drawable drawExpr = obj.getDrawable();

            // The union is computed before super.appendChild, so when it throws, the child is not
            // added and bounds keeps its old value.
            try {
                // Calculate bounding box
                bounds = BoundingBox.union(bounds, drawExpr.getBoundingBox());

                super.appendChild(obj);
            } catch (ConformanceException ce) {
                System.err.println("AnimationExpression:  ConformanceException when adding child:\n  " +
                        ce);
            } catch (NumericException ne) {
                System.err.println("AnimationExpression:  NumericException when adding child:\n  " +
                        ne);
            } catch (OverlapException oe) {
                System.err.println("AnimationExpression:  OverlapException when adding child:\n  " +
                        oe);
            }
        }
    }

    /**
     *  Returns the bounding box of the object.
     */
    public BoundingBox getBoundingBox() {
        return bounds;
    }

    public FunctionDefinition getFunctionExpression(Environment env) {
        if (functionAdapter == null) {
            functionAdapter = new ObjectFunctionAdapter(this);
        }
        return functionAdapter;
    }

    public Expression evaluate(Environment env) {
        return this;
    }

    public void draw(GraphicsView g) {
        System.err.println("AnimationExpression:  draw() not yet implemented.");
    }

    // Because we implement Drawable we can return ourselves
    public Drawable getDrawable() {
        return this;
    }

    /**
     * Accepts both the script-facing name "Animation" and the type name.
     */
    public boolean matchesName(String variableName) {
        return variableName.equals("Animation") ||
                ANIMATION_NAME.equals(variableName);
    }

    public String getTypeName() {
        return ANIMATION_NAME;
    }

    /**
     * Another animation matches when its children match structurally. The delay and the bounds are
     * not compared.
     */
    public boolean structureEquals(Expression e,
                               MatchingContext context, Environment env,
                               boolean allowIntegerTypeConversion) {
        if (e == this)
            return true;

        if (e instanceof AnimationExpression)
            return childrenStructureEquals(e, context, env);
        else
            return false;
    }

    public boolean isConstant() {
        return false;
    }

    public FunctionSource getFunctionSource(Environment env) {
        return functions;
    }

    /**
     * Example: 10 Hz does not conform to seconds, so it is inverted to 0.1 s. Dividing by the time
     * unit gives 0.1, and scaling by 1000 gives a delay of 100.
     */
    public void setDelay(Unit millisDelay, Environment env) {
        if (millisDelay == null) return;
        Unit timeUnits = EnvironmentUtils.getTimeUnit(env);
        try {
            // A value that is neither a time nor an inverse time is reported through env and
            // ignored.
            if (!UnitMath.isConformal(millisDelay, timeUnits)) {
                // Convert frequencies to frame times.
                millisDelay = UnitMath.invert(millisDelay);
                if (!UnitMath.isConformal(millisDelay, timeUnits)) {
                    // Still have non-time unit.
                    env.outputln("AnimationExpression: delay was not a time nor a frequency.");
                    return;
                }
            }

            millisDelay = UnitMath.divide(millisDelay, timeUnits);

            millisDelay = UnitMath.scale(millisPerSecond, millisDelay);

            // The int cast drops any fraction, so 0.1234 s becomes 123.
            delay = (int) millisDelay.getScale().doubleValue();
        } catch (NumericException ne) {
            env.outputln(
                    "AnimationExpression.setDelay:  Numeric exception:\n  " + ne);
        }
    }

    /**
     * Frames are written in child order against the shared bounds. finish runs in finally even if
     * a child lookup fails, and out itself is not closed here, so the caller owns the stream.
     */
    public void write(OutputStream out, int width, int height, Unit insets, Environment env)
            throws EvaluationException {
        int n = getChildCount();

        AnimatedGifWriter gifWriter = new AnimatedGifWriter(width, height, insets);
        gifWriter.start(out);
        gifWriter.setDelay(delay);

        try {
            for (int i = 0; i < n; i++) {
                // The cast holds because appendChild admits only GraphicsObject children.
                gifWriter.addFrame((GraphicsObject) getChild(i), bounds, env);
            }
        } catch (InvalidChildException ice) {
            env.outputln(
                    "AnimationExpression: Unexpected InvalidChildException:\n  " + ice);
        } finally {
            gifWriter.finish();
        }
    }
    
    /**
     * Package-visible so the function classes can take it as their owner, and the private
     * constructor means only the static field creates one.
     */
    static class AnimationFunctions extends FunctionSource {
        private AnimationFunctions() {
            super("AnimationExpression");

            try {
                // "write" is registered twice, once for the three-argument form and once for the
                // form with insets.
                addFunction("add", new AnimationAddFunction(this, false));
                addFunction("write", new AnimationWriteFunction(this, false));
                addFunction("write", new AnimationWriteInsetsFunction(this, false));

                addFunction("toBase64", new AnimationToBase64Function(this,
                        false));
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        // Rethrows the function constructors' exceptions without declaring them.
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

    }

}
