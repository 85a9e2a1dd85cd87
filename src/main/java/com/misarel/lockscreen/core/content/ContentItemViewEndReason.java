package com.misarel.lockscreen.core.content;

import com.misarel.lockscreen.core.LockScreenAppEnvOps;
import com.misarel.lockscreen.core.instance.UnlockInputType;
import com.misarel.lockscreen.core.presence.LockScreenDismissalReason;
import com.misarel.mx.java.IdOps;
import com.misarel.mx.java.exceptions.NotImplementedException;
import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.mx.java.interfaces.IHasId;
import com.misarel.mx.java.interfaces.IReadableTable;

/**
 * Each enum member needs a unique, constant id.
 */
public enum ContentItemViewEndReason implements IHasId {
    /** An unspecified reason. */
    UNSPECIFIED							(0),
    /** The user browsed to an adjacent history item. */
    USER_BROWSED_TO_ADJACENT_HISTORY_ITEM(1),
    /** The user unlocked their phone. */
    USER_UNLOCKED_PHONE					(2),
    /** The user interacted with the content being viewed (i.e. clicking a button). */
    USER_INTERACTED_WITH_CONTENT		(3),
    /** The screen timed out, or powered off. */
    SCREEN_TIMEOUT_OR_TURNED_OFF		(4),
    /** The user turned on their screen. */
    SCREEN_TURNED_ON(8),
    /** An incoming phone call interrupted the viewing of an item. */
    INTERRUPTED_BY_INCOMING_PHONE_CALL	(5),
    /** An alarm clock in the device interrupted the viewing of an item. */
    INTERRUPTED_BY_ALARM_CLOCK			(6),
    /** The "draw over apps" permission which was previously granted was revoked. */
    CAN_DRAW_OVERLAYS_PERMISSION_REVOKED(7),
    /** The exit was triggered through the debug interface. */
    TRIGGERED_THROUGH_DEBUG_INTERFACE(9),
    /** [TEMP WORKAROUND] The content package which the associated item is part of hot-swapped the item
     * for another. */
    TEMP_WORKAROUND__INTERRUPTED_BY_CONTENT_PACKAGE_ITEM_HOT_SWAP(10),
    /** An activity in the background was tapped while an item was being viewed. */
    BACKGROUND_ACTIVITY_TAPPED(11);
    
    /**
     * Maps each id back to its member; ids are persisted or passed as plain ints, so an existing
     * member's id must never change or be reused.
     */
    public static final IReadableTable<Integer, ContentItemViewEndReason> ID_LOOKUP = IdOps.generateEnumLookupTable(ContentItemViewEndReason.class);
    
    /**
     * Runs only in debug builds; fails early if two members were given the same id.
     */
    @InvokeOnInit.Late(debugOnly = true)
    private static void autoTest_onInit() {
    	IdOps.assertUniqueIDs(ContentItemViewEndReason.class);
    }
    
    private final int id;
    
    ContentItemViewEndReason(int id) {
        this.id = id;
    };
    
    /**
     * Several dismissal reasons carry no view-specific meaning and collapse to UNSPECIFIED. An
     * unmapped value throws in debug builds and falls back to UNSPECIFIED in release builds, so a
     * new dismissal reason needs a case here.
     */
    public static ContentItemViewEndReason fromLockScreenDismissalReason(LockScreenDismissalReason dismissalReason) {
    	switch(dismissalReason) {
    	case UNSPECIFIED:
    	case EXITED_BY_USER:
    	case SCREEN_OFF_DURING_EXIT_ANIM:				return ContentItemViewEndReason.UNSPECIFIED;
    	case EXITED_BY_USER_THROUGH_CONTENT_INTERACTION:return ContentItemViewEndReason.USER_INTERACTED_WITH_CONTENT;
    	case INTERRUPTED_BY_INCOMING_PHONE_CALL:		return ContentItemViewEndReason.INTERRUPTED_BY_INCOMING_PHONE_CALL;
    	case INTERRUPTED_BY_ALARM_CLOCK:				return ContentItemViewEndReason.INTERRUPTED_BY_ALARM_CLOCK;
    	case CAN_DRAW_OVERLAYS_PERMISSION_REVOKED:		return ContentItemViewEndReason.CAN_DRAW_OVERLAYS_PERMISSION_REVOKED;
    	case BACKGROUND_ACTIVITY_TAPPED:				return ContentItemViewEndReason.BACKGROUND_ACTIVITY_TAPPED;
    	default:
    		LockScreenAppEnvOps.throwIfDebugBuild(new NotImplementedException(dismissalReason));
    		return ContentItemViewEndReason.UNSPECIFIED;
    	}
    }
    
    /**
     * Any unmapped input type throws in debug builds and yields UNSPECIFIED in release builds.
     */
    public static ContentItemViewEndReason fromUnlockInputType(UnlockInputType unlockInputType) {
    	switch(unlockInputType) {
    	case UNSPECIFIED:			return ContentItemViewEndReason.UNSPECIFIED;
    	case STANDARD:				return ContentItemViewEndReason.USER_UNLOCKED_PHONE;
    	case CONTENT_INTERACTING:	return ContentItemViewEndReason.USER_INTERACTED_WITH_CONTENT;
    	default:
    		LockScreenAppEnvOps.throwIfDebugBuild(new NotImplementedException(unlockInputType));
    		return ContentItemViewEndReason.UNSPECIFIED;
    	}
    }
    
    @Override
    public int getId() {
        return id;
    }
}
