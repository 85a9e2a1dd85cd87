/*
 * Backs EventService.logException(Throwable) by attributing the exception to the calling thread.
 */
package com.misarel.sdk.api.events;

public final class EventServiceDefaults
{
    public static void logException(EventService service, Throwable exception)
    {
        service.logException(Thread.currentThread(), exception);
    }
}
