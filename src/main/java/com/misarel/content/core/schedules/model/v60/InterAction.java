/*
 * Base model for interactive elements tied to an ad record or a schedule, persisted as rows of
 * A_Actions. load reads the rows for a set of ad record ids and builds one subclass instance per
 * ad and type through newAction and rowMapper. save and updateActions write rows keyed by
 * schedule, ad record and type, then prune stale rows by timestamp, and saveValue updates one
 * row's value by its _id. A target is either a single String or a String[] stored as one
 * "##"-joined column. Subclasses pass themselves as TAction so the fluent setters return the
 * concrete type.
 */
package com.misarel.content.core.schedules.model.v60;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.misarel.content.core.schedules.model.SQLSchedules;
import com.misarel.mx.android.sqlite.SQLBinders;
import com.misarel.mx.android.sqlite.SQLiteReadSession;
import com.misarel.mx.android.sqlite.SQLiteWriteSession;

import java.util.ArrayList;
import java.util.List;

public class InterAction<TAction extends InterAction<TAction>>
{
    /**
     * newAction maps only heart, link, menu and browser to classes, so rows of any other type id
     * are skipped by load.
     */
    public static final int ACTION_HEART= 1;
    public static final int ACTION_LINK= 2;
    public static final int ACTION_MENU= 3;
    public static final int ACTION_BROWSER= 4;
    public static final int ACTION_BUTTONLINK= 5;
    public static final int ACTION_TRACK_VIEW= 20;
    public static final int ACTION_TRACK_CLICK= 21;

    /**
     * Joins list targets into one column; deserializeTarget splits on the same literal.
     */
    private static final String separator= "##";

    /**
     * Row _id in A_Actions, set only by rowMapper; while it is null, saveValue keeps the value in
     * memory only.
     */
    private Integer id;
    private Integer value;
    /**
     * Receives events from addUserAction when set; when it is null, events are dropped.
     */
    private Swipe eventCollector;
    private Integer scheduleId;
    private Long adRecordId;

    @JsonProperty
    private int typeId;

    @JsonProperty
    private Integer targetId;

    @JsonProperty
    private String prompt;

    @JsonProperty
    private Object target;

    public InterAction() {}

    private static Object deserializeTarget(final String input)
    {
        // Example: "a##b" gives {"a","b"}, while "a" and null are returned unchanged. split drops
        // trailing empty parts, so "a##" gives {"a"}.
        return (input != null && input.contains(separator)) ? input.split("##") : input;
    }

    public static List<InterAction<?>> load(List<String> adIds)
    {
        List<InterAction<?>> actions= new ArrayList<>();
        // A row matches an ad directly by adRecordId, or through the ad's schedule when adRecordId
        // is null. The rank sorts rows with only an ad id (3) first, then rows with both ids (1),
        // then schedule-level rows (0). Example: for ad 7 with its own heart row and a schedule
        // heart row, the ad's own row comes first.
        String query= "SELECT I._id, I.adId, A.* FROM A_Actions A " +
                "INNER JOIN A_Ads I ON A.adRecordId = I._id OR (A.adRecordId IS NULL AND A.scheduleId = I.scheduleId) " +
                "WHERE I._id IN (" + TextUtils.join(",", adIds) + ") " +
                "ORDER BY I._id, typeId, ((A.scheduleId IS NULL)*2 + (A.adRecordId IS NOT NULL)) DESC";
        try (SQLiteReadSession db= SQLSchedules.get().openReadSession())
        {
            Cursor cursor= db.rawQuery(query);

            long lastAdRecordId= 0;
            int lastTypeId;

            cursor.moveToFirst();
            lastTypeId= 0;

            while (!cursor.isAfterLast())
            {
                long adRecordId= cursor.getInt(0);
                // Type ids repeat across ads, so type tracking restarts whenever the ad record
                // changes.
                if (lastAdRecordId != adRecordId)
                {
                    lastTypeId= 0;
                    lastAdRecordId= adRecordId;
                }

                int typeId= cursor.getInt(cursor.getColumnIndex("typeId"));
                // Relying on the ORDER BY, only the first, highest-ranked row of each type per ad
                // is mapped; later rows of that type are skipped.
                if (typeId != lastTypeId)
                {
                    // An unknown type id gives null and is skipped, but it is still marked as
                    // seen.
                    InterAction<?> action= newAction(typeId);
                    if (action != null)
                    {
                        action.rowMapper(cursor);
                        actions.add(action);
                    }
                    lastTypeId= typeId;
                }
                cursor.moveToNext();
            }
        }
        catch (Exception e)
        {
            // Errors are logged, and the actions collected so far are still returned.
            SQLiteReadSession.Log.e(e);
        }
        return actions;
    }

    public static InterAction<?> newAction(Integer actionType)
    {
        switch (actionType)
        {
            case ACTION_LINK:
                return new ActionLink();
            case ACTION_HEART:
                return new Heart();
            case ACTION_BROWSER:
                return new LockScreenBrowser();
            case ACTION_MENU:
                return new QandAMenu();
        }
        return null;
    }

    private void rowMapper(Cursor cursor)
    {
        // typeId is not read here; it comes from the subclass constructor called by newAction.
        this.id= cursor.getInt(cursor.getColumnIndex("_id"));
        this.scheduleId= SQLBinders.getInteger(cursor, cursor.getColumnIndex("scheduleId"));
        this.adRecordId= SQLBinders.getLong(cursor, cursor.getColumnIndex("adRecordId"));
        this.value= cursor.getInt(cursor.getColumnIndex("value"));
        this.targetId= SQLBinders.getInteger(cursor, cursor.getColumnIndex("targetId"));
        this.prompt= cursor.getString(cursor.getColumnIndex("prompt"));
        this.target= deserializeTarget(cursor.getString(cursor.getColumnIndex("target")));
    }

    private String serializeTarget()
    {
        // An ArrayList or a String[] (as loaded) is joined with "##"; otherwise the target is
        // stored as a String.
        if (target instanceof ArrayList<?>)
        {
            ArrayList<?> src= (ArrayList<?>) target;
            String dest= "";
            // Example: an ArrayList ["x","y"] gives "x##y".
            for (Object listItem : src)
            {
                if (dest.equals(""))
                    dest= listItem.toString();
                else
                    dest+= separator + listItem;
            }
            return dest;
        }
        else if (target instanceof String[])
            return TextUtils.join(separator, (String[]) target);
        else
            return (String) target;
    }

    public static void updateActions(final List<InterAction<?>> actions, final Integer scheduleId,
                                     final Long adRecordId, final Long scheduleTimestamp, final SQLiteWriteSession database)
    {
        // The saves below receive the same outer session that this transaction was opened on.
        try (SQLiteWriteSession tx= SQLSchedules.get().openWriteSession(database, InterAction.class.getSimpleName()))
        {
            for (InterAction<?> action : actions)
            {
                action.save(scheduleId, adRecordId, scheduleTimestamp, database);
            }

            // Rows not rewritten in this pass keep an older scheduleTimestamp and are deleted.
            // That means schedule-level rows when there is no ad record, and that ad's rows
            // otherwise. Example: saving at 200 removes rows still stamped 100.
            if (adRecordId == null)
            {
                tx.execSQL("DELETE FROM A_Actions WHERE scheduleId = ? AND scheduleTimestamp < ? AND adRecordId IS NULL",
                        scheduleId, scheduleTimestamp);
            }
            else
            {
                tx.execSQL("DELETE FROM A_Actions WHERE adRecordId = ? AND scheduleTimestamp < ?",
                        adRecordId, scheduleTimestamp);
            }
            tx.commit();
        }
        catch (Exception e)
        {
            // Failures are only logged, so callers cannot tell whether the update succeeded.
            SQLiteWriteSession.Log.w(e);
        }
    }

    void addUserAction(UserAction userAction)
    {
        if (eventCollector != null && userAction != null)
            eventCollector.addEvent(userAction);
    }

    public Long getAdRecordId()
    {
        return adRecordId;
    }

    public String getPrompt()
    {
        return prompt;
    }

    public Integer getScheduleId()
    {
        return scheduleId;
    }

    public String getTarget(Integer index)
    {
        // Index 0 returns the prompt, and index n returns element n-1 of a String[] target or null
        // past its end. A non-array target gives null. Example: for {"a","b"}, index 2 gives "b"
        // and index 3 gives null.
        return (!(target instanceof String[])) ? null :
                ((index == 0) ? getPrompt() :
                        (((String[]) target).length < index) ? null :
                                ((String[]) target)[index - 1]
                );
    }

    public Integer getTargetId()
    {
        return targetId;
    }

    public int getTargetSize()
    {
        // An ArrayList target counts as 1 until it is saved and reloaded as a String[].
        return (target == null) ? 0 :
                (target instanceof String[]) ? ((String[]) target).length :
                        1;
    }

    public int getTypeId()
    {
        return typeId;
    }

    public Integer getValue()
    {
        return value;
    }

    public void save(final Integer scheduleId, final Long adRecordId, final Long timestamp)
    {
        save(scheduleId, adRecordId, timestamp, null);
    }

    public Integer saveValue(final Integer value)
    {
        // With no row id, the value stays in memory only. Otherwise the field changes only after
        // the row update commits, so a failed update returns the old value.
        if (id == null)
        {
            this.value= value;
            return this.value;
        }

        try (SQLiteWriteSession db= SQLSchedules.get().openWriteSession(this))
        {
            db.execSQL("UPDATE A_Actions SET value = ? WHERE _id = ?", value, id);
            db.commit();
            this.value= value;
        }
        catch (Exception e)
        {
            SQLiteWriteSession.Log.w(e);
        }
        return this.value;
    }

    public InterAction<TAction> setAdRecordId(Long adRecordId)
    {
        this.adRecordId= adRecordId;
        return this;
    }

    public void setEventCollector(Swipe eventCollector)
    {
        this.eventCollector= eventCollector;
    }

    /**
     * An unchecked cast that holds as long as each subclass passes its own type as TAction.
     */
    public TAction setPrompt(String prompt)
    {
        this.prompt= prompt;
        return (TAction) this;
    }

    public TAction setTarget(Object target)
    {
        this.target= target;
        return (TAction) this;
    }

    public TAction setTargetId(Integer targetId)
    {
        this.targetId= targetId;
        return (TAction) this;
    }

    public InterAction(Integer _typeId)
    {
        typeId= _typeId;
    }

    public void save(final Integer scheduleId, final Long adRecordId, final Long timestamp, final SQLiteWriteSession dbWrite)
    {
        // The keys are recorded even on the early return; with both null, no row can be keyed, so
        // nothing is written.
        this.scheduleId= scheduleId;
        this.adRecordId= adRecordId;
        if (scheduleId == null && adRecordId == null)
            return;

        ContentValues values= new ContentValues();
        values.put("scheduleTimestamp", timestamp);
        values.put("scheduleId", scheduleId);
        values.put("adRecordId", adRecordId);
        values.put("typeId", typeId);
        values.put("targetId", targetId);
        values.put("prompt", prompt);
        values.put("target", serializeTarget());
        values.put("scheduleId", scheduleId);
        values.put("adRecordId", adRecordId);

        ContentValues args= new ContentValues();
        args.put(":scheduleId", scheduleId);
        args.put(":adRecordId", adRecordId);
        args.put(":typeId", typeId);

        // A null scheduleId matches only rows with a null scheduleId that belong to an ad record.
        // A null adRecordId matches rows whose adRecordId is null.
        String where= "((scheduleId = :scheduleId) OR (scheduleId IS NULL AND :scheduleId IS NULL AND adRecordId IS NOT NULL)) " +
                "AND ((adRecordId = :adRecordId) OR (adRecordId IS NULL AND :adRecordId IS NULL)) " +
                "AND (typeId = :typeId)";

        try (SQLiteWriteSession db= SQLSchedules.get().openWriteSession(dbWrite, this))
        {
            // Each save restamps scheduleTimestamp, which updateActions compares against when
            // pruning.
            db.upsert("A_Actions", values, where, args);
            db.commit();
        }
        catch (Exception e)
        {
            SQLiteWriteSession.Log.w(e);
        }
    }

    public InterAction(Integer _typeId, Long _adRecordId)
    {
        adRecordId= _adRecordId;
        typeId= _typeId;
    }

    public String getTarget()
    {
        // Returns null for String[] targets; getTarget(index) reads those.
        return (target instanceof String) ? (String) target : null;
    }

    /**
     * The two-argument constructors differ only in the second type: a Long sets the ad record, an
     * Integer sets the schedule.
     */
    public InterAction(Integer _typeId, Integer _scheduleId)
    {
        scheduleId= _scheduleId;
        typeId= _typeId;
    }
}
