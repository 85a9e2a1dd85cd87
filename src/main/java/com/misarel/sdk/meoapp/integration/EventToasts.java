/*
 * Provides a static enable entry point that does nothing when called.
 */
package com.misarel.sdk.meoapp.integration;

public class EventToasts {
    public static void enable(){
    }
}
