/*
 * Event types of the APM session type, each with a numeric type id; the two dummy constants use
 * negative ids. Initialising the enum registers this class for SessionType.APM, and openSession
 * asks the SDK event service for a session of that type.
 */
package com.misarel.sdk.core.events;

import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.api.events.EventType;
import com.misarel.sdk.api.events.Session;
import com.misarel.sdk.api.events.SessionType;

public enum ApmEventType implements EventType {
    DUMMY_TRANSACION(-1), DUMMY_SPAN(-2),
    TRANSACTION(1), SPAN(2), EXCEPTION(3), CAUGHT_EXCEPTION(4), LOG(5);

    static final SessionType SESSION_TYPE = SessionType.APM;
    static final Class<? extends EventType> eventClass = ApmEventType.class;

    private final int typeId;

    static {
        // Runs during class initialisation, so the registration is done before any constant or
        // openSession can be used.
        SessionType.register(SESSION_TYPE, eventClass);
    }

    ApmEventType(int typeId) {
        this.typeId = typeId;
    }

    public static Session<ApmEventType, ?> openSession() {
        return Sdk.events().createSession(SESSION_TYPE);
    }

    @Override
    public SessionType getSessionType() {
        return SESSION_TYPE;
    }

    @Override
    public int getTypeId() {
        return typeId;
    }

    @Override
    public String getTypeName() {
        return null;
    }
}
