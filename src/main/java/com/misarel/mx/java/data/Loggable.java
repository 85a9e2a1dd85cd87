package com.misarel.mx.java.data;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Property or field used when converting to string in {@link LoggableObjectDefaults#toLogString(LoggableObject)}
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public
@interface
Loggable
{
	/**
	 * Property name corresponding to this field when being converted to string
	 */
	String value () default "";
}
