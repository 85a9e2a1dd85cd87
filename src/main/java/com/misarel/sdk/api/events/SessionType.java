/*
 * Session categories, each with a numeric id and display name, plus a static registry that binds
 * each session type to the single EventType class allowed to log in it. Event enums call register
 * from their static initializers, so the registry holds only classes already loaded. logEventTypes
 * walks that registry and reflects on each class's values() to print every event type.
 */
package com.misarel.sdk.api.events;

import com.misarel.mx.java.Logger;
import com.misarel.sdk.javalib.exceptions.SdkRuntimeException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * SessionType describes what can be captured by a session.
 */
public enum SessionType
{

    /**
     * Ids are explicit and not contiguous: 12 is unused and SYSTEM_MONITOR uses 100; LOCK_SCREEN
     * and SDK_LOCK_SCREEN share a display name but not an id.
     */
    APM(0, "APM"),
    LOCK_SCREEN(1, "Lockscreen"),
    HOME(2, "Home/Shop"),
    ONBOARDING(3, "Onboarding"),
    PROFILE(4, "User Profile"),
    DEBUG(5, "Debug"),
    FEEDBACK(6, "User Feedback"),
    SHARE(7, "User Share"),
    SETTINGS_CHANGE(8, "Settings"),
    APP_NOTIFICATION(9, "App Notifications"),
    APPSFLYER(10, "Appsflyer"),
    USER_ACHIEVEMENTS(11, "User Achievement"),
    MIX_PANEL_TEST(13, "Mixpanel A/B Test"),
    PARTNERS(14, "Partners"),
    STAT(15, "Status"),
    REWARDS(16, "Rewards"),
    SDK_LOCK_SCREEN(17, "Lockscreen"),
    SYSTEM_MONITOR(100, "System Monitor");

    private final int typeId;
    private final String typeName;

    private static final HashMap<SessionType, Class<? extends EventType>> sessionTypeRegistry = new HashMap<>();

    SessionType(int typeId, String typeName)
    {
        this.typeId = typeId;
        this.typeName = typeName;
    }

    public int getTypeId()
    {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    /**
     * Registering the same class twice is harmless and returns the id again, e.g. 5 for DEBUG both
     * times; registering a different class for an already-claimed type throws, naming both
     * classes.
     */
    public static <TEventType extends EventType> Integer register(SessionType sessionType, Class<TEventType> eventClass)
    {
        Class colliding = sessionTypeRegistry.get(sessionType);
        if (colliding != null)
        {
            if (colliding.equals(eventClass))
                return sessionType.getTypeId();
            else
                throw new SdkRuntimeException("Cannot register Moment Id " + sessionType.name() + " for " + eventClass.getSimpleName() + " (already in use by " + colliding.getSimpleName() + ")");
        }

        // Reached only when the type had no class yet, so an existing binding is never replaced.
        sessionTypeRegistry.put(sessionType, eventClass);

        return sessionType.getTypeId();
    }

    public static void logEventTypes()
    {
        Logger.DIRECT.i("Event Type Log", "START OF EVENT TYPE LOG ==========================");
        // HashMap iteration order is unspecified, so sessions are logged in no fixed order.
        for (SessionType sessionType : sessionTypeRegistry.keySet()) {
            Class eventClass = sessionTypeRegistry.get(sessionType);
            if (eventClass != null) {
                try {
                    Method valuesMethod = eventClass.getMethod("values");
                    try {
                        // invoke takes null because values() is static; an enum's array such as
                        // SdkDebugEvents[] casts to EventType[] through array covariance.
                        EventType[] eventTypes = (EventType[]) valuesMethod.invoke(null);
                        for (EventType eventType : eventTypes) {
                            Logger.DIRECT.i("Session " + sessionType.name(), "Session Name: '" + sessionType.getTypeName() + "'; Event Class: " + eventType.getClass().getSimpleName() + "; Event " + eventType.name() + ": '" + eventType.getTypeName() + "'");
                        }
                    } catch (InvocationTargetException | IllegalAccessException e) {
                        // event types that cannot be listed are skipped
                    }
                } catch (NoSuchMethodException e) {
                    // event classes without values() are skipped
                }

            }

        }
        Logger.DIRECT.i("Event Type Log", "END OF EVENT TYPE LOG ============================");
    }
}
