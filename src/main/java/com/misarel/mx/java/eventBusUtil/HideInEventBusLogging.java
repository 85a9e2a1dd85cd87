/*
 * Runtime-retained marker; ActionEventBus disables sub-event logging for annotated argument
 * classes.
 */
package com.misarel.mx.java.eventBusUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface HideInEventBusLogging
{
}
