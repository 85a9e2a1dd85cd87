/*
 * Records one interaction within a swipe as a type code and value, stamped with System.nanoTime()
 * when created. Swipe.saveDb sets adEventId and calls save, which turns the timestamp into a
 * millisecond offset and writes the row to A_UserActions; loadAll reads rows back for a range of
 * swipe ids.
 */
package com.misarel.content.core.schedules.model.v60;

import android.content.ContentValues;
import android.database.Cursor;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.misarel.content.core.schedules.model.SQLSchedules;
import com.misarel.mx.android.sqlite.SQLBinders;
import com.misarel.mx.android.sqlite.SQLiteReadSession;
import com.misarel.mx.android.sqlite.SQLiteWriteSession;

import java.util.ArrayList;
import java.util.List;

/**
 * A collector UserAction
 */

public class UserAction {

    /**
     * Type codes stored in typeId; Swipe adds UA_CLICK, and QandAMenu logs UA_QUESTION and
     * UA_ANSWER.
     */
    public static final int UA_CLICK = 1;
    public static final int UA_HEART = 2;
    public static final int UA_QUESTION = 3;
    public static final int UA_ANSWER = 4;
    public static final int UA_LOCK = 5;

    @JsonProperty
    private Integer typeId;
    /**
     * Null until save computes it or loadAll reads it back.
     */
    @JsonProperty
    private Long offset;        // Milliseconds offset from the swipe's start
    /**
     * Creation time, from System.nanoTime()
     */
    Long nanoTimestamp;
    /**
     * The Swipe's unique id (used to map saved actions to the correct swipe)
     */
    Long adEventId;
    @JsonProperty
    private Integer value;

    /**
     * Used only by loadAll, which fills fields from the cursor; nanoTimestamp stays null.
     */
    private UserAction() {}

    /**
     * The offset is computed only if not already set; a timestamp of 5,500,000,000 ns against a
     * start of 2,000,000,000 ns gives 3500 ms, integer division dropping the remainder. Without a
     * start time it is stored as null.
     */
    protected void save(Long nanoStartTime) {
        if (nanoStartTime != null && offset == null) {
            offset = (nanoTimestamp - nanoStartTime)/1000000;
        }
        ContentValues action = new ContentValues();
        action.put("swipeId", adEventId);
        action.put("typeId", typeId);
        action.put("offset", offset);
        action.put("value", value);
        try (SQLiteWriteSession database = SQLSchedules.get().openWriteSession(this)) {
            database.insert("A_UserActions", action);
            database.commit();
        }  catch (Exception e) {
            SQLiteWriteSession.Log.w(e);
        }
    }

    /**
     * Null bounds widen to 0 and Long.MAX_VALUE; both ends are inclusive. Columns 1 to 4 are read
     * by position as swipeId, typeId, offset and value.
     */
    static List<UserAction> loadAll(Long start, Long end) {
        List<UserAction> actions = new ArrayList<>();
        if (start == null) {
            start = 0L;
        }
        if (end == null) {
            end = Long.MAX_VALUE;
        }
        try (SQLiteReadSession sqLiteDatabase = SQLSchedules.get().openReadSession()) {
            Cursor cursor = sqLiteDatabase.rawQuery(
                    "SELECT * FROM A_UserActions " +
                            "WHERE swipeId >= ? AND swipeId <= ?", Long.toString(start), Long.toString(end));
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                UserAction action = new UserAction();
                action.adEventId = cursor.getLong(1);
                action.typeId = SQLBinders.getInteger(cursor,2);
                action.offset = cursor.getLong(3);
                action.value = SQLBinders.getInteger(cursor,4);
                actions.add(action);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            SQLiteReadSession.Log.w(e);
        }
        return actions;
    }

    @Override
    public String toString() {
        return "\nUser Action time " + offset + ", typeId " + typeId + ", value=" + value;
    }

    /**
     * The timestamp is taken at creation so the offset reflects when the action happened, not when
     * it was saved.
     */
    public UserAction(Integer actionId, Integer value) {
        nanoTimestamp = System.nanoTime();
        this.typeId = actionId;
        this.value = value;
    }

}
