/*
 * Unchecked exception with only the default constructor, so it carries no message or cause.
 */
package com.misarel.mx.java.exceptions;

public class DeliberateTestCrashException extends RuntimeException
{
}
