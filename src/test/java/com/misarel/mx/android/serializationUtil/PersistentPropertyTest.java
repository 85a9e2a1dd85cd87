/*
 * Checks persistent properties kept in a SharedPreferences file: an integer that writes through
 * and reports its changes, a string and a time span whose already stored values win over their
 * initial values, and a timestamp carried in intent extras. Each property is built by chaining
 * constructNew, setFileAndKey, a nullability setter and setInitialValue. The tests then read the
 * file directly to see what the property wrote. The static block sets the logger class before any
 * property is built.
 */
package com.misarel.mx.android.serializationUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import com.misarel.mx.java.Logger;
import com.misarel.mx.java.debugUtil.SystemLogger;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import com.misarel.mx.android.serializationUtil.specialized.PersistentTimeSpan;
import com.misarel.mx.java.TimeUnit;
import com.misarel.mx.java.exceptions.FailsafeException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.time.TimeSpan;
import com.misarel.mx.java.time.Timestamp;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PersistentPropertyTest {

    static {
        // The host picks the logger class before any mx object logs, as the console programs do.
        Logger.setDefaultSubclass(SystemLogger.class);
    }

    /**
     * Every call opens the same "mx_test" file, so direct reads see what the properties wrote.
     */
    private static SharedPreferences file() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("mx_test", Context.MODE_PRIVATE);
    }

    @Test
    public void writesThroughToTheFileAndNotifiesOnChange() {
        final SharedPreferences file = file();
        final PersistentInteger counter = PersistentInteger.constructNew()
                .setFileAndKey(file, "counter").setNonNull().setInitialValue(7);
        final List<Integer> seen = new ArrayList<>();
        counter.addOnChangedEventCallback(seen::add);

        // The key was absent, so the initial value 7 is expected in the file before any set.
        assertEquals(7, file.getInt("counter", -1));
        // Trace: set(7) equals the current value and reports nothing, set(9) reports 9, and the
        // reset reports 7, which gives [9, 7].
        counter.set(7);
        counter.set(9);
        counter.resetToInitialValue();

        assertEquals(List.of(9, 7), seen);
        assertEquals(7, file.getInt("counter", -1));
        assertThrows(NullArgumentException.class, () -> counter.set(null));
        // A second property on the same file and key is refused.
        assertThrows(FailsafeException.class, () -> PersistentInteger.constructNew()
                .setFileAndKey(file, "counter").setNonNull().setInitialValue(1));
    }

    @Test
    public void storedValueWinsOverTheInitialValue() {
        final SharedPreferences file = file();
        // commit writes synchronously, so the stored values exist before the properties are built.
        file.edit().putString("name", "stored").putLong("timeout", 90_000L).commit();

        final PersistentString name = PersistentString.constructNew()
                .setFileAndKey(file, "name").setNullable().setInitialValue("initial");
        final PersistentTimeSpan timeout = PersistentTimeSpan.constructNew()
                .setFileAndKey(file, "timeout").setNonNull().setInitialValue(TimeSpan.newSeconds(5));

        assertEquals("stored", name.get());
        // The time span is held as milliseconds: 90_000 reads back as 90 seconds, and 2 minutes is
        // written as 120_000.
        assertEquals(90, timeout.get().toSecondsInt());
        // On a nullable property, null removes the key instead of storing a value.
        name.set(null);
        assertFalse(file.contains("name"));
        timeout.set(new TimeSpan(TimeUnit.MINUTES, 2));
        assertEquals(120_000L, file.getLong("timeout", -1));
    }

    @Test
    public void timestampExtraReadsBackWhatWasPut() {
        final IntentExtrasTimestampProperty created = new IntentExtrasTimestampProperty("created");
        final Timestamp time = Timestamp.fromUnit(TimeUnit.MILLISECONDS, 1_700_000_000_000L);
        final Intent intent = new Intent();
        created.putIn(intent, time);

        assertEquals(time, created.getFrom(intent));
        assertEquals(time, created.tryGetFrom(intent));
    }
}
