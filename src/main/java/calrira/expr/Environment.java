package calrira.expr;

import java.util.ArrayList;

import calrira.format.ExpressionFormatter;
import calrira.format.ExpressionFormatterManager;
import calrira.function.CoreFunctions;
import calrira.function.FunctionManager;
import calrira.function.MathFunctions;
import calrira.graphics.CalriraImageLoader;
import calrira.graphics.GraphicsObjectSource;
import calrira.graphics.GraphicsViewFactory;
import calrira.io.ConsoleHandler;
import calrira.io.IncludeManager;
import calrira.io.IOFunctionSource;
import calrira.io.InputHandler;
import calrira.io.OutputHandler;
import calrira.java.JavaObjectSource;
import calrira.parser.Parser;
import calrira.security.SecurityContext;
import calrira.source.ObjectSource;
import calrira.units.DimensionListManager;
import calrira.units.DimensionManager;
import calrira.units.EnglishUnitManager;

/**
 * The state in which a Calrira program runs: its variables in context
 * frames, functions, units, input and output, and settings.
 */
public class Environment {
	/** The global variables. */
	private final ContextFrame globals = new ContextFrame();

	/** The frames above the globals, innermost last. */
	private final ArrayList<ContextFrame> frames = new ArrayList<ContextFrame>();

	/** For each frame, whether lookups stop there (a function call's frame). */
	private final ArrayList<Boolean> scopeBoundaries = new ArrayList<Boolean>();

	/**
	 * Made in the constructor, since the function manager is built with this environment.
	 */
	private final FunctionManager functionManager;
	private final EnglishUnitManager unitManager = new EnglishUnitManager();
	private final DimensionManager dimensionManager = new DimensionManager();
	private final DimensionListManager dimensionListManager = new DimensionListManager();
	private final IncludeManager includeManager = new IncludeManager();
	private final GraphicsViewFactory graphicsViewFactory = new GraphicsViewFactory();
	private final CalriraImageLoader imageLoader = new CalriraImageLoader();
	private OutputHandler outputManager;
	private InputHandler inputManager;
	/**
	 * Starts non-restrictive; setRestrictiveSecurity replaces the object rather than changing it.
	 */
	private SecurityContext securityHelper = new SecurityContext(false);
	private boolean symbolicMode = false;
	private final ExpressionFormatterManager formatterManager = new ExpressionFormatterManager();

	/** The sources asked in order by "new name[args]". */
	private final ArrayList<ObjectSource> objectSources = new ArrayList<ObjectSource>();

	/**
	 * One console handler serves as both output and input until either is replaced.
	 */
	public Environment() {
		ConsoleHandler console = new ConsoleHandler();
		outputManager = console;
		inputManager = console;
		functionManager = new FunctionManager(this);
		functionManager.addFunctionSource(CoreFunctions.instance);
		functionManager.addFunctionSource(new MathFunctions());
		functionManager.addFunctionSource(new IOFunctionSource());
		objectSources.add(GraphicsObjectSource.INSTANCE);
		// Java class names, asked after the graphics object source.
		objectSources.add(new JavaObjectSource());
	}

	// ////////////////////// Variables and context frames ////////////////////////

	/**
	 * Pushes a frame of variables.
	 * @param scopeBoundary true for a function call: lookups inside it see
	 *   its own frames and the globals, not the caller's frames
	 */
	public void addContextFrame(ContextFrame frame, boolean scopeBoundary) {
		// frames and scopeBoundaries are parallel lists: push and pop them together so index i
		// describes the same frame in both.
		frames.add(frame);
		scopeBoundaries.add(scopeBoundary);
	}

	/** Pops the innermost frame. */
	public void removeContextFrame() {
		// Only frames above the globals are popped; with none pushed, ArrayList.remove(-1) throws
		// IndexOutOfBoundsException.
		frames.remove(frames.size() - 1);
		scopeBoundaries.remove(scopeBoundaries.size() - 1);
	}

	/** Defines a variable in the innermost frame and returns its slot. */
	public SymbolDefinition setSymbolDefinition(String name, Expression value) {
		// With no frames pushed, the definition goes into the globals.
		ContextFrame frame = frames.isEmpty() ? globals : frames.get(frames.size() - 1);
		return frame.define(name, value);
	}

	/** Returns the slot of a visible variable, or null. */
	public SymbolDefinition getSymbolDefinition(String name) {
		// Innermost first. A boundary frame is still searched, then the search jumps to the
		// globals. Example: frames A(boundary), B, C(boundary), D; from D the search sees D, C,
		// globals, never B or A.
		for (int i = frames.size() - 1; i >= 0; i--) {
			SymbolDefinition def = frames.get(i).get(name);
			if (def != null)
				return def;
			if (scopeBoundaries.get(i))
				break;
		}
		// The globals are always searched last, past any boundary.
		return globals.get(name);
	}

	/**
	 * Assigns a variable: an existing visible variable is changed; a new one
	 * is made in the innermost function call's frame, or globally.
	 */
	public void setVariable(String name, Expression value) {
		SymbolDefinition def = getSymbolDefinition(name);
		if (def != null) {
			def.setValue(value);
			return;
		}
		// A new variable goes into the innermost boundary frame, not the innermost frame, so it
		// outlives nested non-boundary frames popped before the call ends.
		ContextFrame frame = globals;
		for (int i = frames.size() - 1; i >= 0; i--)
			if (scopeBoundaries.get(i)) {
				frame = frames.get(i);
				break;
			}
		frame.define(name, value);
	}

	/** The value of a visible variable, or null if it is not defined. */
	public Expression getVariable(String name) {
		SymbolDefinition def = getSymbolDefinition(name);
		return (def == null) ? null : def.getValue();
	}

	public boolean isVariableDefined(String name) {
		return getSymbolDefinition(name) != null;
	}

	/** True if the name is a variable or a unit. */
	public boolean isSymbolDefined(String name) {
		// A name that is only a unit also counts as defined.
		return isVariableDefined(name) || unitManager.getUnit(name) != null;
	}

	// ////////////////////// Parsing and formatting ////////////////////////

	/** Parses one expression and returns it unevaluated. */
	public Expression parse(String text) throws CalriraException {
		// A new parser for each call; the text must hold one expression.
		return new Parser(text).parseExpressionText();
	}

	/** Formats a value for output, in the default form (the output form). */
	public String format(Expression e) {
		return formatterManager.getDefaultFormatter().format(e, this);
	}

	/**
	 * Formats a value in the named form of the expression formatter manager.
	 * @exception EvaluationException if there is no form of that name
	 */
	public String format(Expression e, String formName) throws EvaluationException {
		ExpressionFormatter formatter = formatterManager.getFormatter(formName);
		if (formatter == null)
			throw new EvaluationException("Unknown format " + formName + "; the formats are listed by formatters[].", e);
		return formatter.format(e, this);
	}

	/** Formats the children from index first on, separated by commas. */
	String formatChildren(Expression e, int first) {
		ExpressionFormatter formatter = formatterManager.getDefaultFormatter();
		// Uses the default formatter's default options; there is no way to pass others here.
		return formatter.formatChildren(e, first, this, formatter.getDefaultOptions());
	}

	/** The named forms values can be printed in (output form, input form, ...). */
	public ExpressionFormatterManager getExpressionFormatterManager() {
		return formatterManager;
	}

	// ////////////////////// Output and input ////////////////////////

	public void output(Expression e) {
		outputManager.output(format(e));
	}

	public void outputln(Expression e) {
		outputManager.outputln(format(e));
	}

	public void outputln(String s) {
		outputManager.outputln(s);
	}

	public OutputHandler getOutputManager() {
		return outputManager;
	}

	public void setOutputManager(OutputHandler outputManager) {
		this.outputManager = outputManager;
	}

	public InputHandler getInputManager() {
		return inputManager;
	}

	public void setInputManager(InputHandler inputManager) {
		this.inputManager = inputManager;
	}

	// ////////////////////// Parts of the environment ////////////////////////

	public FunctionManager getFunctionManager() {
		return functionManager;
	}

	public EnglishUnitManager getUnitManager() {
		return unitManager;
	}

	public DimensionManager getDimensionManager() {
		return dimensionManager;
	}

	public DimensionListManager getDimensionListManager() {
		return dimensionListManager;
	}

	public IncludeManager getIncludeManager() {
		return includeManager;
	}

	public GraphicsViewFactory getGraphicsViewFactory() {
		return graphicsViewFactory;
	}

	/** Reads the images of new image[...]. */
	public CalriraImageLoader getCalriraImageLoader() {
		return imageLoader;
	}

	public SecurityContext getSecurityHelper() {
		return securityHelper;
	}

	public void setSecurityHelper(SecurityContext helper) {
		securityHelper = helper;
	}

	/** Replaces the security helper with a restrictive or a permissive one. */
	public void setRestrictiveSecurity(boolean restrictive) {
		// Anyone holding the previous helper from getSecurityHelper keeps the old settings.
		securityHelper = new SecurityContext(restrictive);
	}

	/** The sources of objects made with "new", in the order they are asked. */
	public ArrayList<ObjectSource> getObjectSources() {
		// The list itself, not a copy: changes here change the order later "new" lookups use.
		return objectSources;
	}

	public boolean getSymbolicMode() {
		return symbolicMode;
	}

	public void setSymbolicMode(boolean symbolicMode) {
		this.symbolicMode = symbolicMode;
	}
}
