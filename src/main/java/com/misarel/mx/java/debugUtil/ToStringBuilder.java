/*
 * Builds a one-line or multi-line text form of an object: a class display name followed by header
 * and value pairs inside braces. Callers add properties and settings fluently and then call
 * toString, which requires either a represented class or an explicit omission. Each value is
 * turned into text when it is added, with characters in single quotes and strings in double
 * quotes. The internal buffer is reset after every render, so the same builder can be rendered
 * again.
 */
package com.misarel.mx.java.debugUtil;

import com.misarel.mx.java.ClassOps;
import com.misarel.mx.java.ObjectOps;
import com.misarel.mx.java.elements.primitive.Func;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.markerAnnotations.Nullable;

import java.util.ArrayList;

public
final
class
ToStringBuilder
{
	/**
	 * Shared by every call to toString and emptied in its finally block.
	 */
	private final StringBuilder internalStringBuilder = new StringBuilder ();
	
	private final ArrayList<ToStringBuilder.PropertyInfo> propertyLines = new ArrayList<ToStringBuilder.PropertyInfo>();

	private String propertyHeaderAndValueSeparator = "=";
	
	private String propertyLineSeparator = ", ";

	private boolean makeMultiLine;
	
	private boolean omitRepresentedClass;
	
	private Class representedClass;
	
	public ToStringBuilder appendProperty (String header, @Nullable Object value)
	{
		propertyLines.add(new PropertyInfo(header, value));
		
		return this;
	}
	
	/**
	 * Exceptions from fValue are turned into text that names the thrown class, so one failing
	 * getter does not stop the whole render; only Exception subclasses are caught.
	 */
	public ToStringBuilder appendPropertySafe (String header, Func<Object> fValue)
	{
		Object value;

		try {
			value = fValue.invoke();
		}
		catch (Exception e) {
			value = "(threw \""+ClassOps.composeDisplayNameFor(e.getClass())+"\")";
		}
		
		return appendProperty (header, value);
	}
	
	public ToStringBuilder makeMultiLine ()
	{
		makeMultiLine = true;
		
		return this;
	}
	
	/**
	 * Clearing the class means no name is printed; a later setRepresentedClass call undoes this.
	 */
	public ToStringBuilder omitRepresentedClass ()
	{
		representedClass = null;
		omitRepresentedClass = true;
		
		return this;
	}
	
	public ToStringBuilder overridePropertyHeaderAndValueSeparator (String arg)
	{
		if (arg == null)
			throw new NullArgumentException("arg");
		
		propertyHeaderAndValueSeparator = arg;
		
		return this;
	}
	
	public ToStringBuilder overridePropertyLineSeparator (String arg)
	{
		if (arg == null)
			throw new NullArgumentException("arg");
		
		propertyLineSeparator = arg;
		
		return this;
	}
		
	public ToStringBuilder setRepresentedClass (Class arg)
	{
		if (arg != null) {
			representedClass = arg;
			omitRepresentedClass = false;
		}
		else
			throw new NullArgumentException();
		
		return this;
	}
	
	@Override
	public String toString ()
	{
		StringBuilder stringBuilder = internalStringBuilder;
		String defaultDelimiter = " ";
		
		// Rendering needs either a class or an explicit call to omitRepresentedClass.
		if ((representedClass == null) && (! omitRepresentedClass))
			throw new InvalidOperationException("representedClass == null && !omitRepresentedClass");
		
		try {
			if (representedClass != null)
				stringBuilder.append(ClassOps.composeDisplayNameFor(representedClass));
			
			// With class Foo and properties a=1 and b="x", single-line output is Foo { a=1, b="x"
			// } and multi-line output puts each property on its own line, each starting with the
			// line separator: Foo {, then ", a=1", then ", b="x"", then }. When the class is
			// omitted, the output begins with a space.
			stringBuilder.append(defaultDelimiter).append("{").
				append(makeMultiLine ? "\n"+propertyLineSeparator : defaultDelimiter);
			
			if (propertyLines.size() > 0) {
				stringBuilder.append(propertyLines.get(0).toString(propertyHeaderAndValueSeparator));
				
				for (int i = 1; i < propertyLines.size(); i++) {
					if (makeMultiLine)
						stringBuilder.append("\n");
					
					stringBuilder.append(propertyLineSeparator);
					stringBuilder.append(propertyLines.get(i).toString(propertyHeaderAndValueSeparator));
				}
			}
			
			stringBuilder.append(makeMultiLine ? "\n" : defaultDelimiter).append("}");
			
			return stringBuilder.toString();
		}
		finally {
			// Runs even if rendering throws, so the next render starts from an empty buffer.
			stringBuilder.setLength(0);
		}
	}

	private static final class PropertyInfo
	{
		private final String header, valueText;
		
		public PropertyInfo (String header, @Nullable Object value)
		{
			if (header == null)
				throw new NullArgumentException("header");
			
			this.header = header;
			
			// The text is captured now, so later changes to the value object do not show in the
			// output.
			if (value != null) {
				if (Character.class.isAssignableFrom(value.getClass()))
					valueText = '\''+value.toString()+'\'';

				else if (CharSequence.class.isAssignableFrom(value.getClass()))
					valueText = '\"'+value.toString()+'\"';
				
				else
					valueText = value.toString();
			}
			else
				valueText = ObjectOps.NULL_REFERENCE_TO_STRING_RESULT;
		}
		
		public String toString (String headerAndValueSeparator)
		{
			return	(header + headerAndValueSeparator + valueText);
		}
		
		@Override
		public String toString ()
		{
			return toString ("=");
		}
	}
}
