/*
 * Exposes a java.util.Enumeration as a Calrira value that can be enumerated. Each call to
 * getEnumeration builds a new cursor over the same wrapped enumeration, and the cursor converts
 * each element with JavaMapper.fromJava.
 */
package calrira.java;

import calrira.expr.Enumeration2;
import calrira.expr.Environment;
import calrira.expr.EnumeratingExpression;
import calrira.expr.Expression;
import calrira.expr.CalriraException;

public class JavaEnumeration extends JavaObjectValue implements EnumeratingExpression
{
	public JavaEnumeration(java.util.Enumeration en)
	{
		super(en);
	}

	public Enumeration2 getEnumeration(Environment env) throws CalriraException
	{
		return new EnumerationCursor( (java.util.Enumeration) getObject());
	}

	// Cursor over the wrapped java.util.Enumeration; reading from it uses up
	// the underlying enumeration.

	private static class EnumerationCursor implements Enumeration2
	{
		private java.util.Enumeration en;

		public EnumerationCursor(java.util.Enumeration en)
		{
			this.en = en;
		}

		public Expression getNext(Environment env) throws CalriraException
		{		
			// The field is cleared once the enumeration runs out or the cursor is disposed, so
			// later calls return null without touching the enumeration again.
			if (en == null)
				return null;

			if (!en.hasMoreElements())
			{
				en = null;
				return null;
			}

			// fromJava turns a null element into NullValue.INSTANCE, so a null element never looks
			// like the end marker.
			return JavaMapper.fromJava( en.nextElement() );
		}

		public void dispose()
		{
			en = null;
		}
	}
}
