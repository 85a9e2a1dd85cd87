/*
 * Enumerates the partner SDK event types, each with a numeric type id and a display name. The
 * static block registers the enum under the PARTNERS session type when the class is initialized.
 * The getters expose these values through EventType.
 */
package com.misarel.content.core.usageTracking;

import com.misarel.sdk.api.events.EventType;
import com.misarel.sdk.api.events.SessionType;

/**
 * Events of the ad partners' SDKs (the AddApptr consent flow).
 */
public enum PartnerEvents implements EventType {

	/**
	 * Type ids 1 and 2 identify the events within the PARTNERS session type.
	 */
	ADDAPPTR_CONSENT_GIVEN(1, "AddApptr Consent Given"),
	ADDAPPTR_CONSENT_RESPONSE_PENDING(2, "AddApptr Consent Response Pending");

	final static SessionType SESSION_TYPE = SessionType.PARTNERS;
	static { SessionType.register(SESSION_TYPE, PartnerEvents.class); }

	private final int typeId;
	private final String typeName;

	PartnerEvents(int typeId, String typeName) {
		this.typeId = typeId;
		this.typeName = typeName;
	}

	public SessionType getSessionType() { return SESSION_TYPE; }
	public int getTypeId() { return this.typeId; }
	public String getTypeName() { return this.typeName; }

}
