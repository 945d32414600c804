package calrira.function;

import calrira.expr.Environment;
import calrira.expr.Expression;
import calrira.expr.StringValue;

import java.lang.reflect.Field;

/**
 * Returns the version string, looked up by reflection so this compiles without the version class.
 */
class GetVersionFunction extends NoArgFunction
{
	/**
	 * Reference back to the CoreFunctions that created this Java function.
	 */
	private final CoreFunctions coreFunctions;
	
	GetVersionFunction(final CoreFunctions coreFunctions,
					   final boolean cacheable )
	{
		super(cacheable);
		this.coreFunctions = coreFunctions;
	}
	

	protected Expression doNoArgFunction(final Environment env)
	{
		// The version class is looked up by reflection, so a missing
		// class or field only produces a fallback message.
		try
		{
			final Class verClass = Class.forName("calrira.parser.CalriraVersion");
			final Field verField = verClass.getField("VERSION");
			// The field is static, so get takes null; the value is cast to String.
			final String verString = (String) verField.get(null);
			return new StringValue(verString);
		} catch (final ClassNotFoundException e)
		{
			// Each lookup failure is printed to standard output and then falls through to the
			// fixed message.
			System.out.println("Could not find version "+e);
		} catch (final NoSuchFieldException e)
		{
			System.out.println("Could not find version "+e);
		} catch (final IllegalAccessException e)
		{
			System.out.println("Could not find version "+e);
		}
		
		return new StringValue("No version number compiled in.");
	}
}
