/*
 * Checks SQLiteSafeHelper through a one-table notes database with an index. Writes run inside
 * sessions from openWriteSession, which keep their changes only if commit is called before close.
 * Reads use the helper's value getters or a read session. The tests cover table and index
 * creation, upserts matched by detection fields, rollback of an uncommitted session, nested
 * sessions that share one transaction and the write lock, the double precision of real values, and
 * recreate.
 */
package com.misarel.mx.android.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.misarel.mx.java.Logger;
import com.misarel.mx.java.debugUtil.SystemLogger;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SQLiteSafeHelperTest {

    static {
        // The host picks the logger class before any mx object logs, as the console programs do.
        Logger.setDefaultSubclass(SystemLogger.class);
    }

    /** A database the way the project's helpers declare one: name, version and table definitions. */
    private static final class NotesDb extends SQLiteSafeHelper {
        NotesDb(final Context context) {
            // Database name, schema version 1, and one SqlTableDef holding the statements that
            // create the table and its index.
            super(context, "notes.db", 1, new SqlTableDef(
                    "CREATE TABLE notes (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, body TEXT)",
                    "CREATE INDEX notes_title ON notes (title)"));
        }
    }

    /**
     * A null title is stored as SQL NULL.
     */
    private static ContentValues note(final String title, final String body) {
        final ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("body", body);
        return values;
    }

    @Test
    public void createsItsTablesAndUpsertsByDetectionFields() throws Exception {
        final NotesDb db = new NotesDb(RuntimeEnvironment.getApplication());
        final ContentValues byTitle = new ContentValues();
        // byTitle is the set of detection fields: an upsert updates the row whose title is "a" if
        // there is one, else inserts, and returns the row id.
        byTitle.put("title", "a");

        final Long first, second;
        try (SQLiteWriteSession write = db.openWriteSession("upserts")) {
            first = write.upsert("notes", note("a", "one"), byTitle);
            second = write.upsert("notes", note("a", "two"), byTitle);
            write.insert("notes", note("b", "three"));
            write.commit();
        }

        // Equal ids show that the second upsert updated the first row, so the table holds 2 rows:
        // that one and "b".
        assertEquals(first, second);
        assertEquals("two", db.getStringValue("notes", "body", "title=?", "a"));
        assertEquals(Integer.valueOf(2), db.getIntValue("SELECT COUNT(*) FROM notes"));
        // Not exactly one row: no value.
        assertNull(db.getStringValue("notes", "body", "title IS NOT NULL"));
        // The index statement of the table definition must have run, so sqlite_master lists
        // notes_title once.
        try (SQLiteReadSession read = db.openReadSession("index");
             Cursor cursor = read.rawQuery("SELECT name FROM sqlite_master WHERE type='index' AND name=?", "notes_title")) {
            assertEquals(1, cursor.getCount());
        }
    }

    @Test
    public void upsertWithAQuotedNullKeyInTheWhereClauseFindsTheRow() throws Exception {
        final NotesDb db = new NotesDb(RuntimeEnvironment.getApplication());
        final ContentValues byTitle = new ContentValues();
        byTitle.putNull("nm");

        final Long first, second;
        try (SQLiteWriteSession write = db.openWriteSession("upserts")) {
            // The where clause names the detection key 'nm' in quotes. The test expects it to
            // stand for that key's value, NULL, so the second call finds the row of the first and
            // updates it.
            first = write.upsert("notes", note(null, "one"), "title IS 'nm'", byTitle);
            second = write.upsert("notes", note(null, "two"), "title IS 'nm'", byTitle);
            write.commit();
        }

        assertEquals(first, second);
        assertEquals(Integer.valueOf(1), db.getIntValue("SELECT COUNT(*) FROM notes"));
        assertEquals("two", db.getStringValue("notes", "body", "title IS NULL"));
    }

    @Test
    public void uncommittedWriteSessionRollsBackAndNestedSessionsShareOneTransaction() throws Exception {
        final NotesDb db = new NotesDb(RuntimeEnvironment.getApplication());

        // Closing without commit rolls the "lost" insert back.
        try (SQLiteWriteSession write = db.openWriteSession("abandoned")) {
            write.insert("notes", note("lost", "x"));
        }
        try (SQLiteWriteSession outer = db.openWriteSession("outer")) {
            // A session opened from another joins its transaction: the inner commit does not end
            // it, and the write lock stays held.
            try (SQLiteWriteSession inner = db.openWriteSession(outer)) {
                inner.insert("notes", note("kept", "y"));
                inner.commit();
            }
            assertTrue(db.writeLock.isHeldByCurrentThread());
            outer.commit();
        }

        assertEquals(Integer.valueOf(1), db.getIntValue("SELECT COUNT(*) FROM notes"));
        assertEquals("y", db.getStringValue("notes", "body", "title=?", "kept"));
        // Closing the outer session releases the write lock.
        assertTrue(!db.writeLock.isLocked());
    }

    @Test
    public void realValuesKeepDoublePrecisionAndRecreateEmptiesTheTables() throws Exception {
        final NotesDb db = new NotesDb(RuntimeEnvironment.getApplication());
        try (SQLiteWriteSession write = db.openWriteSession("notes")) {
            write.insert("notes", note("a", "one"));
            write.commit();
        }

        // A delta of 0 holds only if the value keeps double precision; 0.1 narrowed to float would
        // differ.
        assertEquals(0.1, db.<Double>getValue("SELECT 0.1", null), 0);
        // The test expects recreate to leave an existing but empty notes table, so the count is 0.
        db.recreate();
        assertEquals(Integer.valueOf(0), db.getIntValue("SELECT COUNT(*) FROM notes"));
    }
}
