package com.misarel.mx.java.data;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * <p>
 * Improvement over Java's built-in toString() mechanism, each object implementing this interface defines its own representation
 * when converted to string by default using JSON format representation of fields annotated by {@link Loggable @Loggable}
 * </p>
 * <p>
 * De facto adopted implementation is a companion object representing the class data when converted to string, for example:
 * <pre>
 * <code>
	 public
	 class
	 MyThing
		 implements LoggableObject
	 {
		 public String Name = "John";
	
		 public int Age = 23;

		 [Override] // LoggableObject interface
		 public String toLogString ()
		 {
			 return LoggableObjectDefaults.toLogString(this);
		 }
	 }
 * </code>
 * </pre>
 */
public
interface
LoggableObject
{
	/**
	 * One shared mapper for every implementor; it writes only members annotated with Loggable.
	 */
	ObjectMapper mapper = new LoggableObjectMapper();
	
	/**
	 * Implementations usually delegate to LoggableObjectDefaults.toLogString(this).
	 */
	default String toLogString ()
	{
		return LoggableObjectDefaults.toLogString(this);
	}
}
