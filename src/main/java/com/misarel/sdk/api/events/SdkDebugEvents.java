/*
 * Event types the SDK logs about itself, each carrying an explicit numeric id, a display name and
 * a log level that is ERROR unless a third constructor argument replaces it. Loading the class
 * registers it with SessionType under DEBUG, and openSession asks the event service for a DEBUG
 * session. Each log overload hands this constant to the matching EventTypeDefaults method.
 */
package com.misarel.sdk.api.events;

import com.misarel.mx.java.apm.EventTag;
import com.misarel.mx.java.apm.LogLevel;
import com.misarel.sdk.api.Sdk;

/**
 * Moments needed by the SDK itself
 */
public enum SdkDebugEvents implements EventType
{
    /**
     * Ids are explicit rather than taken from ordinal(), so reordering constants keeps every id.
     */
    TEST_EVENT_0(10000,"Sdk Test Event 0"),
    TEST_EVENT_1(10001,"Sdk Test Event 1"),
    APPLICATION_START(1, "Application Startup"),
    SDK_BOOTSTRAP(2, "SDK Bootstrap"),
    SDK_INITIALIZED(3, "SDK Initialized"),
    APP_KILLED(4, "Application Exit"),

    BACKGROUND_SERVICE_TEST(10, "Background Service Test"),

    /**
     * The third argument replaces the ERROR default, here with LogLevel.ALL.
     */
    OVERLAY_PERMISSION(11, "Overlay Permission State", LogLevel.ALL),
    POWER_SAVE_WHITELIST(12, "Power Save Whitelist State", LogLevel.ALL),
    OEM_POWER_SAVE_WHITELIST(13, "OEM Power Save Whitelist", LogLevel.ALL),

    LOCKSCREEN_UNEXPECTED_SCENARIO(100, "Lockscreen Unexpected Scenario"),
    LOCKSCREEN_PACKAGE(101, "Lockscreen Package", LogLevel.DEBUG),
    AD_INFO(102, "Ad Info", LogLevel.DEBUG),
    APP_STATE_OUTPUT(1004, "App State"),

    ENABLED_DEBUG_OVERLAY(1005, "Debug Overlay ON"),
    DISABLED_DEBUG_OVERLAY(1006, "Debug Overlay OFF"),

    AUTOMATIC_ISSUE_REPORT(1007, "Auto Issue Report"),
    TESTER_OBSERVATION_REPORT(1008, "Tester Issue Report"),
    INSTALLED_NON_SYSTEM_APP_LIST_REPORT(1009, "Installed Apps Report"),
    
    @Deprecated
    REST_EXCHANGE_FAILED(2002, "Rest Exchange Failed", LogLevel.DEBUG);

    private final String typeName;

    private final int typeId;

    /**
     * This initializer runs before each constructor body, so the two-argument constructor keeps
     * ERROR and the three-argument one overwrites it.
     */
    LogLevel logLevel = LogLevel.ERROR;

    /**
     * Static fields initialize in textual order after the constants exist, so SESSION_TYPE is set
     * before the static block below registers the class; register throws if another class already
     * claims DEBUG.
     */
    static final SessionType SESSION_TYPE = SessionType.DEBUG;

    static final Class<? extends EventType> eventClass = SdkDebugEvents.class;
    /**
     * Calling this static method triggers class initialization first, so the DEBUG registration is
     * in place before the session is created.
     */
    public static Session<SdkDebugEvents, ?> openSession() { return Sdk.events().createSession(SESSION_TYPE); };

    static {
        //register the event class for its session type
        SessionType.register(SESSION_TYPE, SdkDebugEvents.class);
    }

    SdkDebugEvents(int typeId, String typeName)
    {
        this.typeId = typeId;
        this.typeName = typeName;
    }

    SdkDebugEvents(int typeId, String typeName, LogLevel logLevel)
    {
        this.typeId = typeId;
        this.typeName = typeName;
        this.logLevel = logLevel;
    }

    @Override
    public String getTypeName()
    {
        return typeName;
    }

    @Override
    public LogLevel getLogLevel() {
        return logLevel;
    }

    @Override
    public SessionType getSessionType() {
        return SESSION_TYPE;
    }

    @Override
    public int getTypeId()
    {
        return typeId;
    }

    @Override
    public void log(Integer value, String message, EventTag... tags)
    {
        EventTypeDefaults.log(this, value, message, tags);
    }

    @Override
    public void log(String message, EventTag... tags)
    {
        EventTypeDefaults.log(this, message, tags);
    }

    @Override
    public void log(Throwable exception)
    {
        EventTypeDefaults.log(this, exception);
    }

    @Override
    public void log(Throwable exception, String message)
    {
        EventTypeDefaults.log(this, exception, message);
    }

    @Override
    public void log(EventTag... tags) {
        EventTypeDefaults.log(this, tags);
    }
}
