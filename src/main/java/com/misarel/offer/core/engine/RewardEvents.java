/*
 * Event types for the rewards session. When the class is first initialized, its static block
 * registers SessionType.REWARDS with this enum. Each constant carries a numeric id and a display
 * name, and every one is logged at LogLevel.ALL.
 */
package com.misarel.offer.core.engine;

import com.misarel.mx.java.apm.LogLevel;
import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.api.events.EventType;
import com.misarel.sdk.api.events.Session;
import com.misarel.sdk.api.events.SessionType;

public enum RewardEvents implements EventType {

	USER_EARNED_INCENTIVE(1, "User Earned Incentive");
;

	/**
	 * The session type shared by all constants; it is also used for the registration and by
	 * openSession.
	 */
	final static SessionType SESSION_TYPE = SessionType.REWARDS;
	final static Class<? extends EventType> eventClass = RewardEvents.class;
	static { SessionType.register(SESSION_TYPE, RewardEvents.class);	}
	
	private final int typeId;
	private final String typeName;
	
	RewardEvents(int typeId, String typeName) {
		this.typeId = typeId;
		this.typeName = typeName;
	}
	
	/**
	 * Opens a new rewards session through the SDK events service.
	 */
	static public Session<RewardEvents, ?> openSession() {
		return Sdk.events().createSession(SESSION_TYPE);
	}
	public SessionType getSessionType() { return SESSION_TYPE; }
	public int getTypeId() { return this.typeId; }
	public String getTypeName() { return this.typeName;	}
	// a reward is always sent: telemetry sampling must not drop it
	public LogLevel getLogLevel() { return LogLevel.ALL; }

}
