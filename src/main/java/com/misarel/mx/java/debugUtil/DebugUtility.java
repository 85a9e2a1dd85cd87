package com.misarel.mx.java.debugUtil;

/**
 * Marks the subject as a debugging utility
 */
public @interface
DebugUtility
{
}
