/*
 * Times actions through an anonymous ExecutionTimeData subclass that hands each new timing to the
 * main thread, keeping a chronological buffer and an all-time-high buffer of float timings. Both
 * buffers are stored together as one JSON string under a SharedPreferences key through
 * PersistentString, and the constructor loads that string into the buffers before any timing is
 * taken. Instances come only from a staged builder whose interfaces fix the call order: file, key,
 * associated class, operation label, the two capacities, then a save policy. Saving runs either
 * after every timed invocation or whenever a given event fires. The containsUnsavedChanges flag
 * makes a save skip the write when nothing was timed since the last load or save.
 */
package com.misarel.mx.android.debugUtil;

import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.misarel.mx.android.AndroidThreadOps;
import com.misarel.mx.android.HandlerOps;
import com.misarel.mx.android.serializationUtil.JSONOps;
import com.misarel.mx.android.serializationUtil.PersistentString;
import com.misarel.mx.java.ActionOps;
import com.misarel.mx.java.LogPolicy;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.debugUtil.ExecutionTimeData;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.Action2;
import com.misarel.mx.java.elements.primitive.Func;
import com.misarel.mx.java.elements.primitive.Func2;
import com.misarel.mx.java.exceptions.ArgumentOutOfBoundsException;
import com.misarel.mx.java.fp;
import com.misarel.mx.java.interfaces.IActionEvent;
import com.misarel.mx.java.interfaces.IReadableList;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents an object which can be used to track the runtime of subroutines and persist this info to disk.<br/>
 * NOTE: New timings are always processed on the main thread; timings recorded on other threads are posted to it.
 */
public final class PersistentExecutionTimeLogger {
    /**
     * Reached only through Builder.instantiate, after every stage has passed its null and range
     * checks. It ends by loading stored data so the buffers match what is on disk before the first
     * timing.
     */
    private PersistentExecutionTimeLogger(final SharedPreferences arg_FILE,
                                          final String arg_KEY,
                                          final Class arg_ASSOCIATED_CLASS,
                                          final String arg_OPERATION_LABEL,
                                          final @Nullable Integer arg_CHRONOLOGICAL_RECORD_CAPACITY,
                                          final @Nullable Integer arg_ALL_TIME_HIGH_RECORD_CAPACITY) {
        this.logger = Logger.newDefaultInstance()
                            .setPolicy(LogPolicy.ALLOW_ALL)
                            .setTagFromDisplayNameOf(arg_ASSOCIATED_CLASS, arg_OPERATION_LABEL);
        // The stored value may be null and starts as null. Null stands for nothing saved:
        // handleDataLoadPrompt turns it into empty buffers, and clearAllData gets back to it
        // through resetToInitialValue.
        this.internalPersistentData = PersistentString.constructNew()
                                                      .setFile(arg_FILE)
                                                      .setKey(arg_KEY)
                                                      .setNullable()
                                                      .setInitialValue(null);
        this.internalPersistentData.disableAssociatedLoggers();

        // When a timing arrives on a worker thread, processNewTiming posts a call to itself to the
        // main thread. That second call is on main and takes the else branch, so
        // super.processNewTiming, and with it the buffer update, only ever runs on the main
        // thread.
        this.internalRuntimeData = new ExecutionTimeData() {
            @Override
            protected void processNewTiming(final double arg_VALUE) {
                if (!AndroidThreadOps.isOnMain()) {
                    HandlerOps.invokeOnMainThread(new Action() {
                        public void invoke() { processNewTiming(arg_VALUE); }
                    });
                } else {
                    super.processNewTiming(arg_VALUE);
                }
            }
        };
        // A null capacity means the builder's useDefault stage was chosen; the matching setter is
        // then not called, so ExecutionTimeData keeps its own default.
        if (arg_CHRONOLOGICAL_RECORD_CAPACITY != null) {
            this.internalRuntimeData.setChronologicalRecordCapacity(arg_CHRONOLOGICAL_RECORD_CAPACITY);
        }
        if (arg_ALL_TIME_HIGH_RECORD_CAPACITY != null) {
            this.internalRuntimeData.setAllTimeHighRecordCapacity(arg_ALL_TIME_HIGH_RECORD_CAPACITY);
        }
        this.handleDataLoadPrompt();
    }

    /**
     * Returns an initialized instance of the IDefFile builder interface for the PersistentExecutionTimeLogger class.
     * @return
     *      An initialized instance of the IDefFile builder interface for the PersistentExecutionTimeLogger class.
     */
    public static IDefFile constructNew() { return new Builder(); }

    /**
     * Reads the stored string and rebuilds both buffers from it. Null means nothing has been saved
     * yet or the data was cleared, so the buffers are just emptied. Otherwise the text must be a
     * JSON object holding both arrays; a malformed string, a missing key or a non-numeric element
     * ends in a RuntimeException wrapping the JSONException.
     */
    private void handleDataLoadPrompt() {
        final @Nullable String LOADED_PERSISTENT_DATA = this.internalPersistentData.get();
        if (LOADED_PERSISTENT_DATA == null) {
            this.internalRuntimeData.clearAllBufferData();
            return;
        }
        try {
            final JSONObject PERSISTENT_DATA_JSON = new JSONObject(LOADED_PERSISTENT_DATA);

            final JSONArray CHRONOLOGICAL_RECORD_JSON = PERSISTENT_DATA_JSON.getJSONArray(JSONPropertiesIDs.CHRONOLOGICAL_RECORD_VALUES);
            final Iterable<Float> NEW_CHRONOLOGICAL_RECORD_VALUES = JSONOps.deserializeFromArray(CHRONOLOGICAL_RECORD_JSON, null, cached_TIMING_ELEMENT_DESERIALIZATION_FUNC);

            final JSONArray ALL_TIME_HIGH_RECORD_JSON = PERSISTENT_DATA_JSON.getJSONArray(JSONPropertiesIDs.ALL_TIME_HIGH_RECORD_VALUES);
            final Iterable<Float> NEW_ALL_TIME_HIGH_RECORD_VALUES = JSONOps.deserializeFromArray(ALL_TIME_HIGH_RECORD_JSON, null, cached_TIMING_ELEMENT_DESERIALIZATION_FUNC);

            this.internalRuntimeData.replaceChronologicalRecordBufferData(NEW_CHRONOLOGICAL_RECORD_VALUES);
            this.internalRuntimeData.replaceAllTimeHighRecordBufferData(NEW_ALL_TIME_HIGH_RECORD_VALUES);
            // Memory now equals the stored copy, so a save prompt has nothing to write until
            // another timing is recorded.
            this.containsUnsavedChanges = false;
        } catch (JSONException exc) { throw new RuntimeException(exc); }
    }

    /**
     * Writes both buffers as
     * {"CHRONOLOGICAL_RECORD_VALUES":[...],"ALL_TIME_HIGH_RECORD_VALUES":[...]}, the same shape
     * handleDataLoadPrompt reads back. It returns at once when no timing was recorded since the
     * last load or save, so repeated triggers don't rewrite unchanged data.
     */
    private void handleDataSavePrompt() {
        if (!this.containsUnsavedChanges) { return; }
        try {
            final JSONObject PERSISTENT_DATA_JSON = new JSONObject();

            final IReadableList<Float> NEW_CHRONOLOGICAL_RECORD_VALUES = this.internalRuntimeData.ChronologicalRecordBuffer;
            final JSONArray CHRONOLOGICAL_RECORD_JSON = JSONOps.serializeToArray(NEW_CHRONOLOGICAL_RECORD_VALUES, null, cached_TIMING_ELEMENT_SERIALIZATION_FUNC);
            PERSISTENT_DATA_JSON.put(JSONPropertiesIDs.CHRONOLOGICAL_RECORD_VALUES, CHRONOLOGICAL_RECORD_JSON);

            final IReadableList<Float> NEW_ALL_TIME_HIGH_RECORD_VALUES = this.internalRuntimeData.AllTimeHighRecordBuffer;
            final JSONArray ALL_TIME_HIGH_RECORD_JSON = JSONOps.serializeToArray(NEW_ALL_TIME_HIGH_RECORD_VALUES, null, cached_TIMING_ELEMENT_SERIALIZATION_FUNC);
            PERSISTENT_DATA_JSON.put(JSONPropertiesIDs.ALL_TIME_HIGH_RECORD_VALUES, ALL_TIME_HIGH_RECORD_JSON);

            final String SERIALIZED_PERSISTENT_DATA = PERSISTENT_DATA_JSON.toString();
            // The flag is cleared before the write, so it only records that the current buffers
            // have been serialized.
            this.containsUnsavedChanges = false;
            this.internalPersistentData.set(SERIALIZED_PERSISTENT_DATA);
        } catch (JSONException exc) { throw new RuntimeException(exc); }
    }

    /**
     * Set only by saveOnEntryRecorded, to a save prompt; it stays null under
     * saveOnEventOccurrence.
     */
    private @Nullable Action onNewEntryAdded;

    /**
     * Removes all saved data from the file and clears out the internal runtime buffers.
     */
    public void clearAllData() {
        // Resetting the store to its initial null makes the following load take its null branch
        // and empty both buffers.
        this.internalPersistentData.resetToInitialValue();
        this.handleDataLoadPrompt();
    }

    /**
     * Executes an arbitrary call while tracking the time duration it takes to complete.
     * @param arg_ACTION
     *      The call to execute.
     */
    public void doTimedInvocation(Action arg_ACTION) {
        // The flag and the save callback run only after doRecordedInvocation returns; if it
        // throws, neither happens.
        this.internalRuntimeData.doRecordedInvocation(arg_ACTION);
        this.containsUnsavedChanges = true;
        // Under saveOnEntryRecorded this serializes and writes both buffers after every timed
        // call.
        ActionOps.invokeNullSafe(this.onNewEntryAdded);
    }

    /**
     * Executes an arbitrary call while tracking the time duration it takes to complete.
     * @param arg_FUNC
     *      The call to execute.
     * @param <T>
     *      The return type of the call.
     * @return
     *      The returned value of arg_FUNC.
     */
    public <T> T doTimedInvocation(Func<T> arg_FUNC) {
        final T NEW_RETURN_VALUE = this.internalRuntimeData.doRecordedInvocation(arg_FUNC);
        // Same ordering as the Action overload: the flag is set and the save callback runs only
        // once doRecordedInvocation has returned its value.
        this.containsUnsavedChanges = true;
        ActionOps.invokeNullSafe(this.onNewEntryAdded);
        return NEW_RETURN_VALUE;
    }

    /**
     * Writes the recorded timing data (most recent and all-time high) to the log.
     */
    public void dumpDataToLog() {
        // The buffers hold seconds, so each value is multiplied by 1000 before formatting: 0.0123
        // becomes 12.3 and is labelled ms. Index 0 of the chronological buffer is printed first,
        // under the newest label.
        final StringBuilder MSG_BUILDER = new StringBuilder();

        MSG_BUILDER.append("\n--- MOST RECENT, CHRONOLOGICAL TIMINGS ---");
        MSG_BUILDER.append("\n(newest)");
        for (int i = 0; i < this.internalRuntimeData.ChronologicalRecordBuffer.size(); ++i) {
            final float NEXT_TIMING_IN_SECONDS = this.internalRuntimeData.ChronologicalRecordBuffer.get(i);
            MSG_BUILDER.append("\n").append(fp.toString(NEXT_TIMING_IN_SECONDS * 1000.0F, 1)).append(" [ms]");
        }
        MSG_BUILDER.append("\n(oldest)");

        MSG_BUILDER.append("\n\n");
        MSG_BUILDER.append("--- ALL-TIME HIGH TIMINGS ---");
        // The all-time-high buffer is printed in its own index order, with no newest or oldest
        // labels.
        for (int i = 0; i < this.internalRuntimeData.AllTimeHighRecordBuffer.size(); ++i) {
            final float NEXT_TIMING_IN_SECONDS = this.internalRuntimeData.AllTimeHighRecordBuffer.get(i);
            MSG_BUILDER.append("\n").append(fp.toString(NEXT_TIMING_IN_SECONDS * 1000.0F, 1)).append(" [ms]");
        }

        MSG_BUILDER.append("\n\n---");
        this.logger.i(MSG_BUILDER);
    }

    private final Logger logger;

    private final PersistentString internalPersistentData;

    private final ExecutionTimeData internalRuntimeData;
    /**
     * Defaults to false. Each timed invocation sets it to true, and a load of stored data or a
     * save clears it.
     */
    private boolean containsUnsavedChanges;

    /**
     * Appends one timing to the array; put widens the float to double. JSONArray rejects NaN or
     * infinite values with a JSONException, which is rethrown unchecked.
     */
    private static final Action2<JSONArray, Float> cached_TIMING_ELEMENT_SERIALIZATION_FUNC = new Action2<JSONArray, Float>() {
        public void invoke(final JSONArray arg_PARAM1, final Float arg_PARAM2) {
            try { arg_PARAM1.put(arg_PARAM2.floatValue()); } catch (JSONException exc) { throw new RuntimeException(exc); }
        }
    };
    /**
     * Reads the element at the given index as a double and narrows it to float. A non-numeric
     * element ends in a RuntimeException wrapping the JSONException.
     */
    private static final Func2<JSONArray, Integer, Float> cached_TIMING_ELEMENT_DESERIALIZATION_FUNC = new Func2<JSONArray, Integer, Float>() {
        public Float invoke(final JSONArray arg_PARAM1, final Integer arg_PARAM2) {
            try { return (float)arg_PARAM1.getDouble(arg_PARAM2); } catch (JSONException exc) { throw new RuntimeException(exc); }
        }
    };

    /**
     * Each stage interface returns the next one. A caller can therefore reach a save-policy
     * method, and so an instance, only after supplying file, key, class and label and choosing
     * both capacities.
     */
    public static interface IDefFile {
        IDefKey setFile(SharedPreferences arg_FILE);
    }
    public static interface IDefKey {
        IDefAssociatedClass setKey(String arg_KEY);
    }
    public static interface IDefAssociatedClass {
        IDefOperationLabel setAssociatedClass(Class arg_ASSOCIATED_CLASS);
    }
    public static interface IDefOperationLabel {
        IDefChronologicalRecordCapacity setOperationLabel(String arg_OPERATION_LABEL);
    }
    public static interface IDefChronologicalRecordCapacity {
        IDefAllTimeHighRecordCapacity setChronologicalRecordCapacity(int arg_CAPACITY);
        IDefAllTimeHighRecordCapacity useDefaultChronologicalRecordCapacity();
    }
    public static interface IDefAllTimeHighRecordCapacity {
        IDefSavePromptImplementation setAllTimeHighRecordCapacity(int arg_CAPACITY);
        IDefSavePromptImplementation useDefaultAllTimeHighRecordCapacity();
    }
    public interface IDefSavePromptImplementation {
        PersistentExecutionTimeLogger saveOnEventOccurrence(final IActionEvent arg_DATA_SAVE_TRIGGER);
        PersistentExecutionTimeLogger saveOnEntryRecorded();
    }

    /**
     * One object implements every stage and returns itself from each call, so its fields fill in
     * as the chain proceeds.
     */
    private static final class Builder implements IDefFile, IDefKey, IDefAssociatedClass, IDefOperationLabel, IDefChronologicalRecordCapacity, IDefAllTimeHighRecordCapacity, IDefSavePromptImplementation {
        private SharedPreferences file;
        private String key;
        private Class associatedClass;
        private String operationLabel;
        private @Nullable Integer chronologicalRecordCapacity;
        private @Nullable Integer allTimeHighRecordCapacity;

        @Override
        public Builder setFile(final SharedPreferences arg_FILE) {
            Objects.requireNonNull(arg_FILE, "arg");
            this.file = arg_FILE;
            return this;
        }

        @Override
        public Builder setKey(final String arg_KEY) {
            Objects.requireNonNull(arg_KEY, "arg");
            this.key = arg_KEY;
            return this;
        }

        @Override
        public Builder setAssociatedClass(final Class arg_ASSOCIATED_CLASS) {
            Objects.requireNonNull(arg_ASSOCIATED_CLASS, "arg");
            this.associatedClass = arg_ASSOCIATED_CLASS;
            return this;
        }

        @Override
        public Builder setOperationLabel(final String arg_OPERATION_LABEL) {
            Objects.requireNonNull(arg_OPERATION_LABEL, "arg");
            this.operationLabel = arg_OPERATION_LABEL;
            return this;
        }

        @Override
        public Builder setChronologicalRecordCapacity(final int arg_CAPACITY) {
            // Zero passes this check; only negative capacities are rejected.
            if (arg_CAPACITY < 0) { throw new ArgumentOutOfBoundsException("arg < 0"); }
            this.chronologicalRecordCapacity = arg_CAPACITY;
            return this;
        }

        /**
         * Leaves the field null, which the constructor takes as keeping ExecutionTimeData's
         * default.
         */
        @Override
        public Builder useDefaultChronologicalRecordCapacity() { return this; }

        @Override
        public Builder setAllTimeHighRecordCapacity(final int arg_CAPACITY) {
            if (arg_CAPACITY < 0) { throw new ArgumentOutOfBoundsException("arg < 0"); }
            this.allTimeHighRecordCapacity = arg_CAPACITY;
            return this;
        }

        /**
         * Same null convention as the chronological default.
         */
        @Override
        public Builder useDefaultAllTimeHighRecordCapacity() { return this; }

        private PersistentExecutionTimeLogger instantiate() {
            return new PersistentExecutionTimeLogger(this.file,
                                                     this.key,
                                                     this.associatedClass,
                                                     this.operationLabel,
                                                     this.chronologicalRecordCapacity,
                                                     this.allTimeHighRecordCapacity);
        }

        @Override
        public PersistentExecutionTimeLogger saveOnEventOccurrence(final IActionEvent arg_DATA_SAVE_TRIGGER) {
            Objects.requireNonNull(arg_DATA_SAVE_TRIGGER, "arg");
            final PersistentExecutionTimeLogger NEW_PERSISTENT_EXEC_TIME_LOGGER = this.instantiate();
            // The callback saves each time the event fires; the save itself is skipped if nothing
            // was timed since the last save or load. It is registered after construction, so the
            // initial load never triggers it.
            arg_DATA_SAVE_TRIGGER.addCallback(new Action() { public void invoke() { NEW_PERSISTENT_EXEC_TIME_LOGGER.handleDataSavePrompt(); } });
            return NEW_PERSISTENT_EXEC_TIME_LOGGER;
        }

        @Override
        public PersistentExecutionTimeLogger saveOnEntryRecorded() {
            final PersistentExecutionTimeLogger NEW_PERSISTENT_EXEC_TIME_LOGGER = this.instantiate();
            // Attached after the constructor's load, so under this policy only timed invocations
            // trigger saves.
            NEW_PERSISTENT_EXEC_TIME_LOGGER.onNewEntryAdded = new Action() { public void invoke() { NEW_PERSISTENT_EXEC_TIME_LOGGER.handleDataSavePrompt(); } };
            return NEW_PERSISTENT_EXEC_TIME_LOGGER;
        }
    }

    /**
     * Key names inside the stored JSON. Changing either makes previously saved strings fail to
     * load, because getJSONArray throws for a missing key.
     */
    private static final class JSONPropertiesIDs {
        public static final String CHRONOLOGICAL_RECORD_VALUES = "CHRONOLOGICAL_RECORD_VALUES";
        public static final String ALL_TIME_HIGH_RECORD_VALUES = "ALL_TIME_HIGH_RECORD_VALUES";
    }
}
