package calrira.java;

import calrira.numeric.NumberFormatter;
import calrira.numeric.Numeric;
import calrira.errors.InvalidTypeException;
import calrira.errors.RealValueException;
import calrira.expr.ArrayUtils;
import calrira.expr.BasicUnitExpression;
import calrira.expr.BooleanValue;
import calrira.expr.BooleanValues;
import calrira.expr.Constants;
import calrira.expr.Environment;
import calrira.expr.EnumeratingExpression;
import calrira.expr.EvaluationException;
import calrira.expr.Expression;
import calrira.expr.InvalidChildException;
import calrira.expr.ListExpression;
import calrira.expr.NullValue;
import calrira.expr.StringValue;
import calrira.expr.StringExpression;
import calrira.expr.UnitExpression;
import calrira.expr.DimensionlessUnitExpression;
import calrira.function.CoreFunctions;
import calrira.graphics.DrawableImage;
import calrira.numeric.CalriraInteger;
import calrira.numeric.RealNumber;
import calrira.units.UnitMath;
import calrira.units.Unit;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Maps values between Calrira and Java when calling Java methods and constructors. canConvertToJava
 * decides which overload matches, and convertToJava then builds the actual argument.
 */
public class JavaMapper
{
	private static final boolean DEBUG = false;

	// Lazily loaded class objects
	static Class integerClass;

	/**
	 * Each of these class fields is filled on first use by the "x != null ? x : (x =
	 * loadClass(...))" pattern and reused afterwards.
	 */
	static Class doubleClass;

	static Class floatClass;

	static Class longClass;

	static Class shortClass;

	static Class byteClass;

	static Class bigIntegerClass;

	static Class bigDecimalClass;

	static Class unitClass;

	static Class stringClass;

	static Class imageClass;

	static Class characterClass;	// Java char

	static Class booleanClass;

	
	// Checks whether a Calrira value can be mapped to the given Java class.
	// Used to match invocation arguments to methods and constructors.

	public static boolean canConvertToJava(Expression expr, Class dataClass, 
										   Environment env)
	{
		// Special case for null.
		if (expr == NullValue.INSTANCE)
			return true;

		// Only dimensionless numbers can match the numeric Java types, and any number matches a Unit;
		// a value with units, such as 3 meters, otherwise skips this block and falls to the later checks.
		if (expr instanceof UnitExpression)
		{
			UnitExpression scalar = (UnitExpression) expr;
			Unit theUnit = scalar.getUnit();
      
			if (UnitMath.isDimensionless(theUnit) || dataClass.equals(unitClass != null ? unitClass : (unitClass = loadClass("calrira.units.Unit"))))
			{
				Numeric theNumber = theUnit.getScale();
				
				// Okay, it's a dimensionless number, or the parameter is a Unit.
				if (dataClass.equals(int.class) ||
					dataClass.equals(integerClass != null ? integerClass : (integerClass = loadClass("java.lang.Integer")))) 
				{
					// See if the potential integer fits.
					if (NumberFormatter.fitsInt(theNumber))
						return true;
				} 
				else if (dataClass.equals(double.class) ||
						 dataClass.equals(doubleClass != null ? doubleClass : (doubleClass = loadClass("java.lang.Double")))) 
				{
					// Any dimensionless number is accepted for double and float here; the realness
					// and float range checks happen only when convertToJava converts it.
					return true;
				} 
				else if (dataClass.equals(float.class) ||
						 dataClass.equals(floatClass != null ? floatClass : (floatClass = loadClass("java.lang.Float")))) 
				{
					return true;
				} 
				else if (dataClass.equals(long.class) ||
						 dataClass.equals(longClass != null ? longClass : (longClass = loadClass("java.lang.Long")))) 
				{
					// See if the potential big integer fits in a long.
					if (NumberFormatter.fitsLong(theNumber))
						return true;
				} 
				else if (dataClass.equals(short.class) ||
						 dataClass.equals(shortClass != null ? shortClass : (shortClass = loadClass("java.lang.Short")))) 
				{
					// See if the potential big integer fits in a short.
					if (NumberFormatter.fitsShort(theNumber))
						return true;
				} 
				else if (dataClass.equals(byte.class) ||
						 dataClass.equals(byteClass != null ? byteClass : (byteClass = loadClass("java.lang.Byte")))) 
				{
					// See if the potential big integer fits in a byte.
					if (NumberFormatter.fitsByte(theNumber))
						return true;
				} 
				else if (dataClass.equals(bigIntegerClass != null ? bigIntegerClass : (bigIntegerClass = loadClass("java.math.BigInteger")))) 
				{
					// if it's an integer, assume it fits
					if (theNumber.isInteger())
						return true;
				} 
				else if (dataClass.equals(bigDecimalClass != null ? bigDecimalClass : (bigDecimalClass = loadClass("java.math.BigDecimal")))) 
				{
					// Every dimensionless number is accepted for BigDecimal, not just integers.
					return true;
				} 
				else if (dataClass.equals(unitClass != null ? unitClass : (unitClass = loadClass("calrira.units.Unit"))) ) 
				{
					return true;
				} 
			}
		}

		// This tests String exactly; a parameter of a supertype such as Object or CharSequence is
		// matched by the check at the end.
		if ((dataClass.equals((stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String")))) && expr instanceof StringExpression)
			return true;

		// Only a Calrira BooleanValue fits a primitive boolean, and this returns before the
		// JavaWrapper checks below are reached.
		if (dataClass.equals(boolean.class))
		{
			if (expr instanceof BooleanValue)
				return true;
		
			return false;
		}

		// A wrapped Java object skips this block, so a real Java array is matched by
		// isAssignableFrom further down.
		if (dataClass.isArray() && !(expr instanceof JavaWrapper))
		{
			// Only the first element is tested against the component type; the rest are checked
			// one by one when convertToJava builds the array.
			if (expr instanceof ListExpression)
			{
				// If we are a ListExpression, test its first child
				if (expr.getChildCount() > 0)
				{
					try
					{
						return canConvertToJava(expr.getChild(0), dataClass.getComponentType(), env);
					}
					catch (InvalidChildException ice) {}
					return false;
				}

				// An empty list fits any array type and becomes a zero-length array.
				return true;
			}
			else if (expr instanceof EnumeratingExpression)
				return true;
		}
      
		if (expr instanceof DrawableImage && 
			dataClass.equals(imageClass != null ? imageClass : (imageClass = loadClass("calrira.graphics.CalriraImage"))))
			return true;
       
		if (expr instanceof JavaWrapper)
		{
			Object jObj = ((JavaWrapper) expr).getObject();

			if (dataClass == null)
				return true;

			Class src = jObj.getClass();
			if (dataClass.isAssignableFrom(src))
				return true;

			// Note: isAssignableFrom doesn't work on primitive classes.
			if (dataClass.equals(int.class) && src.equals(integerClass != null ? integerClass : (integerClass = loadClass("java.lang.Integer"))))
				return true;

			if (dataClass.equals(double.class) && src.equals(doubleClass != null ? doubleClass : (doubleClass = loadClass("java.lang.Double"))))
				return true;

			if (dataClass.equals(float.class) && src.equals(floatClass != null ? floatClass : (floatClass = loadClass("java.lang.Float"))))
				return true;

			if (dataClass.equals(long.class) && src.equals(longClass != null ? longClass : (longClass = loadClass("java.lang.Long"))))
				return true;

			// A primitive char is matched only by a wrapped Character; a Calrira string never maps
			// to char.
			if (dataClass.equals(char.class) && src.equals(characterClass != null ? characterClass : (characterClass = loadClass("java.lang.Character"))))
				return true;

			if (dataClass.equals(short.class) && src.equals(shortClass != null ? shortClass : (shortClass = loadClass("java.lang.Short"))))
				return true;

			if (dataClass.equals(byte.class) && src.equals(byteClass != null ? byteClass : (byteClass = loadClass("java.lang.Byte"))))
				return true;

			if (dataClass.equals(boolean.class) && src.equals(booleanClass != null ? booleanClass : (booleanClass = loadClass("java.lang.Boolean"))))
				return true;
		}
		else if (dataClass.isAssignableFrom(expr.getClass()))
			return true;

		// If dataClass can hold a java.lang.String and expr is a string, it fits
		if ( (expr instanceof StringExpression) 
			&& dataClass.isAssignableFrom( stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))) )
			return true;

		// Nothing matched, so this overload is rejected for this argument.
		return false;
	}
   

	// This maps Calrira values to appropriate Java types/classes.
	// It is responsible for mapping invocation arguments to methods and constructors.

	public static Object convertToJava(Expression expr, Class dataClass,
									   Environment env)
		throws EvaluationException
	{
		// 1) Java allows widening of object references - e.g., Point is a Shape is an Object
		// 2) Automatically unwrap to correct Java primitive types, if possible.

		if (expr == NullValue.INSTANCE)
			return null;

		// The target type is tested before the generic wrapper and assignability checks, so Calrira
		// numbers get narrowed to the exact primitive the parameter needs.
		if (dataClass.equals(int.class) ||
			dataClass.equals(integerClass != null ? integerClass : (integerClass = loadClass("java.lang.Integer"))))
		{
			if (expr instanceof UnitExpression)
			{
				try
				{
					// CoreFunctions.toInt throws InvalidTypeException when the value does not fit;
					// that is rethrown with both the formatted value and its raw form.
					return new Integer(CoreFunctions.toInt(expr));
				}
				catch (InvalidTypeException ite)
				{
					throw new EvaluationException("Cannot convert value " + env.format(expr) +
												  " (" + expr + ") to " +
												  dataClass.getName() + ".\n " + ite,
												  expr);
				}
			}
			else if (expr instanceof JavaWrapper)
				return unwrapObject((JavaWrapper) expr, dataClass);

			throw new EvaluationException("Cannot convert value " + env.format(expr) +
										  " (" + expr + ") to " +
										  dataClass.getName() + ".", expr);
		}
		else if (dataClass.equals(long.class) ||
				 dataClass.equals(longClass != null ? longClass : (longClass = loadClass("java.lang.Long"))) )
		{
			if (expr instanceof UnitExpression)
			{
				try
				{
					return new Long(CoreFunctions.toLong(expr));
				}
				catch (InvalidTypeException ite)
				{
					throw new EvaluationException("Cannot convert value " + env.format(expr) +
												  " (" + expr + ") to " +
												  dataClass.getName() + ".\n " + ite,
												  expr);
				}
			}
			else if (expr instanceof JavaWrapper)
				return unwrapObject((JavaWrapper) expr, dataClass);

			throw new EvaluationException("Cannot convert value " + env.format(expr) +
										  " (" + expr + ") to " +
										  dataClass.getName() + ".", expr);
		}
		else if (dataClass.equals(double.class) ||
				 dataClass.equals(doubleClass != null ? doubleClass : (doubleClass = loadClass("java.lang.Double"))) )
		{
			if (expr instanceof UnitExpression)
			{
				UnitExpression scalar = (UnitExpression) expr;
				Unit theUnit = scalar.getUnit();

				// A value with units is refused, so 3 meters cannot silently become the double
				// 3.0.
				if (!UnitMath.isDimensionless(theUnit))
					throw new EvaluationException("Cannot convert non-dimensionless value to " +
												  dataClass.getName() + ".",
												  expr);

				try
				{
					double d = theUnit.getScale().doubleValue();
					return new Double(d);
				}
				// If we can't convert to double, it must be a complex number or something 
				// else which we can't handle.
				catch (RealValueException re)
				{
					throw new EvaluationException("Cannot convert non-real number to " +
												  dataClass.getName() + ".",
												  expr);
				}
			}
			else if (expr instanceof JavaWrapper)
				return unwrapObject((JavaWrapper) expr, dataClass);

			throw new EvaluationException("Cannot convert value " + env.format(expr) +
										  " (" + expr + ") to " +
										  dataClass.getName() + ".", expr);
		}
		else if (dataClass.equals(float.class) ||
				 dataClass.equals(floatClass != null ? floatClass : (floatClass = loadClass("java.lang.Float"))) )
		{
			if (expr instanceof UnitExpression)
			{
				UnitExpression scalar = (UnitExpression) expr;
				Unit theUnit = scalar.getUnit();

				if (!UnitMath.isDimensionless(theUnit))
					throw new EvaluationException("Cannot convert non-dimensionless value to " +
												  dataClass.getName() + ".", expr);

				try
				{
					double d = theUnit.getScale().doubleValue();

					// Now, make sure that we can fit the value in a float.
					if (d > Float.MAX_VALUE || d < -Float.MAX_VALUE)
						throw new EvaluationException("Value " + d + " cannot fit in a float. " +
													  dataClass.getName() + ".", expr);

					return new Float((float) d);
				}
				// If we can't convert to double, it must be a complex number or something 
				// else which we can't handle.
				catch (RealValueException re)
				{
					throw new EvaluationException("Cannot convert non-real number to " +
												  dataClass.getName() + ".", expr);
				}
			}
			else if (expr instanceof JavaWrapper)
				return unwrapObject((JavaWrapper) expr, dataClass);

			throw new EvaluationException("Cannot convert value " + env.format(expr) +
										  " (" + expr + ") to " +
										  dataClass.getName() + ".", expr);
		}
		else if (dataClass.equals(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))) && expr instanceof StringExpression)
			return ((StringExpression)expr).getString();
		else if (dataClass.equals(short.class) ||
				 dataClass.equals(shortClass != null ? shortClass : (shortClass = loadClass("java.lang.Short"))) )
		{
			if (expr instanceof UnitExpression)
			{
				try
				{
					return new Short(CoreFunctions.toShort(expr));
				}
				catch (InvalidTypeException ite)
				{
					throw new EvaluationException("Cannot convert value " + env.format(expr) +
												  " (" + expr + ") to " +
												  dataClass.getName() + ".\n " + ite,
												  expr);
				}
			}
			else if (expr instanceof JavaWrapper)
				return unwrapObject((JavaWrapper) expr, dataClass);

			throw new EvaluationException("Cannot convert value " + env.format(expr) +
										  " (" + expr + ") to " +
										  dataClass.getName() + ".", expr);
		}
		else if (dataClass.equals(byte.class) ||
				 dataClass.equals(byteClass != null ? byteClass : (byteClass = loadClass("java.lang.Byte"))) )
		{
			if (expr instanceof UnitExpression)
			{
				try
				{
					return new Byte(CoreFunctions.toByte(expr));
				}
				catch (InvalidTypeException ite)
				{
					throw new EvaluationException("Cannot convert value " + env.format(expr) +
												  " (" + expr + ") to " +
												  dataClass.getName() + ".\n " + ite,
												  expr);
				}
			}
			else if (expr instanceof JavaWrapper)
				return unwrapObject((JavaWrapper) expr, dataClass);

			throw new EvaluationException("Cannot convert value " + env.format(expr) +
										  " (" + expr + ") to " +
										  dataClass.getName() + ".", expr);
		}
		else if (dataClass.equals(boolean.class) ||
				 dataClass.equals(booleanClass != null ? booleanClass : (booleanClass = loadClass("java.lang.Boolean"))) )
		{
			if (expr instanceof BooleanValue)
				return ((BooleanValue) expr).getBoolean();
			else if (expr instanceof JavaWrapper)
				return unwrapObject((JavaWrapper) expr, dataClass);

			throw new EvaluationException("Cannot convert value " + env.format(expr) +
										  " (" + expr + ") to " +
										  dataClass.getName() + ".", expr);
		}
		else if (dataClass.equals( bigIntegerClass != null ? bigIntegerClass : (bigIntegerClass = loadClass("java.math.BigInteger")) ))
		{
			// If this fails, the value falls through to the generic checks below, so a wrapped
			// BigInteger still gets through by assignability.
			try
			{
				return CoreFunctions.toBigInteger(expr);
			}
			catch (InvalidTypeException ite)
			{
				// Ignore and go to next type.
			}
		}
		else if (dataClass.equals( bigDecimalClass != null ? bigDecimalClass : (bigDecimalClass = loadClass("java.math.BigDecimal")) ))
		{
			try
			{
				return CoreFunctions.toBigDecimal(expr);
			}
			catch (RealValueException rve)
			{
				// Ignore and go to next type.
			}
		}

		// A wrapped object is passed as itself when it is an instance of the target class, a
		// subclass of it, or an implementation of it.
		if (expr instanceof JavaWrapper)
		{
			// Handle situations where the expression points to a subclass of datatype or 
			// implements an interface of datatype, etc.
			Object jObj = ((JavaWrapper) expr).getObject();
			if (dataClass.isAssignableFrom(jObj.getClass()))
				return jObj;
		}
		else if (dataClass.isAssignableFrom(expr.getClass()))
			return expr;

		// This takes the unit of any numeric value, including dimensioned ones.
		if (dataClass.equals(unitClass != null ? unitClass : (unitClass = loadClass("calrira.units.Unit")))
			&& expr instanceof UnitExpression)
			return ((UnitExpression) expr).getUnit();

		if (dataClass.equals( imageClass != null ? imageClass : (imageClass = loadClass("calrira.graphics.CalriraImage")) ) && (expr instanceof DrawableImage))
			return ((DrawableImage)expr).getImage();
      
		// An enumerating value that is not a list, such as a set, is gathered into a list first, as
		// canConvertToJava lets it fit an array.
		if (dataClass.isArray() && (expr instanceof EnumeratingExpression) && !(expr instanceof ListExpression) && !(expr instanceof JavaWrapper))
			expr = ArrayUtils.toList(expr, env);

		// Elements are converted recursively, so nested lists become multidimensional arrays, and
		// one bad element aborts the whole conversion. Array.set unwraps boxed values into
		// primitive component types, so a list of 1, 2 and 3 can fill an int[].
		if (dataClass.isArray() && (expr instanceof ListExpression))
		{
			// Convert each element to the array's component type.
			Class componentType = dataClass.getComponentType();

			int length = expr.getChildCount();
			Object array = Array.newInstance(componentType, length);

			for (int i=0; i<length; i++)
			{
				try
				{
					Array.set(array, i, convertToJava(expr.getChild(i), componentType, env));
				}
				catch (InvalidChildException ice)
				{
					// Child indices here run from 0 to getChildCount()-1.
					throw new EvaluationException("JavaMapper: when mapping Calrira list to Java array, got unexpected InvalidChildException", expr);
				}
			}
			return array;
		}

		// A string value can go to any class that can hold a java.lang.String
		if (   (expr instanceof StringExpression) 
			&& dataClass.isAssignableFrom(   stringClass != null 
										   ? stringClass 
										   : (stringClass = loadClass("java.lang.String"))   ) )
			return ((StringExpression)expr).getString();
      
		throw new EvaluationException("JavaMapper.map: Cannot convert value " +
									  env.format(expr) + " (" + expr + ") to " +
									  dataClass.getName() + ".",
									  expr);
	}

	/**
	 * Convert a Java object to a Calrira value.
	 */
	public static Expression fromJava(Object jObj)
	{
		// Expression is tested first so Calrira values pass through unchanged. A Character becomes a
		// one-character string. A Byte comes back unsigned through (b + 256) % 256, so -1 becomes
		// 255 and -128 becomes 128. Void and null map to NullValue.INSTANCE.
		if (jObj == null)
			return NullValue.INSTANCE;
		else if (jObj instanceof Expression)
			return (Expression) jObj;
		else if (jObj instanceof Integer)
			return DimensionlessUnitExpression.fromInt((Integer) jObj);
		else if (jObj instanceof Long)
			return DimensionlessUnitExpression.fromNumeric(CalriraInteger.construct(BigInteger.valueOf((Long) jObj)));        
		else if (jObj instanceof Double)
			return DimensionlessUnitExpression.fromNumeric(new RealNumber((Double) jObj));
		else if (jObj instanceof Float)
			return DimensionlessUnitExpression.fromNumeric(new RealNumber((Float) jObj));
		// Character is mapped to a string.
		else if (jObj instanceof Character)
			return new StringValue(((Character) jObj).toString());
		else if (jObj instanceof String)
			return new StringValue((String) jObj);
		else if (jObj instanceof Boolean)
			return BooleanValues.fromBoolean((Boolean) jObj);
		else if (jObj instanceof Short)
			return DimensionlessUnitExpression.fromInt(((Short) jObj).intValue());
		else if (jObj instanceof Byte)
			return DimensionlessUnitExpression.fromInt((((Byte) jObj).intValue() + 256) % 256);
		else if (jObj instanceof Void)
			return NullValue.INSTANCE;
		else if (jObj instanceof BigInteger)
			return DimensionlessUnitExpression.fromNumeric(CalriraInteger.construct((BigInteger) jObj));
		else if (jObj instanceof BigDecimal)
			return DimensionlessUnitExpression.fromNumeric(new RealNumber((BigDecimal) jObj));
		else if (jObj instanceof Unit)
			return BasicUnitExpression.construct((Unit) jObj);

		// Any other Java object is wrapped by JavaObjects.wrap.
		return JavaObjects.wrap(jObj);
	}

	/**
	 * Determines whether the given method can be invoked with the given arguments.
	 */
	public static boolean matchesMethod(Method method, ListExpression args, 
										Environment env)
	{
		return matchesParameters(method.getParameterTypes(), args, env);
	}

	/**
	 * Determines whether the given Java class is constructable with the given arguments.
	 */
	public static boolean matchesConstructor(Constructor constructor, ListExpression args,
											 Environment env)
	{
		return matchesParameters(constructor.getParameterTypes(), args, env);
	}

	/**
	 * The argument count must equal the parameter count exactly, and each argument is tested in
	 * order, stopping at the first that cannot convert.
	 */
	public static boolean matchesParameters(Class[] parameterTypes,
											ListExpression args,
											Environment env)
	{
		// See if there are the proper number of arguments.
		int numParams = parameterTypes.length;
		if (numParams != args.getChildCount())
			return false;

		for (int i=0; i<numParams; i++)
		{
			Class dataClass = parameterTypes[i];

			try
			{
				Expression arg = args.getChild(i);
				if (!canConvertToJava(arg, dataClass, env))
					return false;
			}
			catch (InvalidChildException ice)
			{
				env.outputln("JavaObjectFunctionSource: Got unexpected error in getChild argument number " +
							 i + ":\n" + ice);
			}
		}

		// All of the arguments match.
		return true;
	}

	/**
	 * The wrapped object is returned as is and type is not consulted, so only the earlier
	 * canConvertToJava match makes it fit the parameter.
	 */
	private static Object unwrapObject(JavaWrapper jObject, Class type)
	{
		return jObject.getObject();
	}

	/**
	 * A ClassNotFoundException becomes a NoClassDefFoundError, an unchecked Error, so the lazy
	 * field initializers need no throws clause.
	 */
	static Class loadClass(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch (ClassNotFoundException nf)
		{
			throw new NoClassDefFoundError(nf.getMessage());
		}		
	}	
}
