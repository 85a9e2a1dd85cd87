/*
 * Binds one value of type T to one key of a SharedPreferences file and raises a change event
 * whenever a write alters it. Subclasses supply only reading, writing and immutability. The base
 * class keeps a lazily loaded cache for immutable types and rejects a second instance on the same
 * file and key. Every write is staged on the instance's single editor by setWithoutApplyOrCommit;
 * then set applies it, setThroughCommitOperation commits it, or BatchedChange saves it, and only
 * then are listeners notified. Instances are normally built in the order setFile, setKey,
 * setNonNull or setNullable, then setInitialValue.
 */
package com.misarel.mx.android.serializationUtil;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.misarel.mx.java.ClassOps;
import com.misarel.mx.java.DisplayName;
import com.misarel.mx.java.LogPolicy;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.ObjectOps;
import com.misarel.mx.java.PropertyMode;
import com.misarel.mx.java.changeNotifying.IChangeNotifyingProperty;
import com.misarel.mx.java.changeNotifying.IResettableChangeNotifyingReadableProperty;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.elements.primitive.Func;
import com.misarel.mx.java.eventUtil.ActionEvent1;
import com.misarel.mx.java.eventUtil.EventRecursionPolicy;
import com.misarel.mx.java.exceptions.FailsafeException;
import com.misarel.mx.java.exceptions.InvalidPostDisposalOperationException;
import com.misarel.mx.java.exceptions.NotImplementedException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IActionEvent1;
import com.misarel.mx.java.interfaces.IDisposable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedList;

public abstract class PersistentProperty<T> implements IChangeNotifyingProperty<T>, IResettableChangeNotifyingReadableProperty<T>
{
    private static final Logger LOGGER =
            Logger.newDefaultInstance().setPolicy(LogPolicy.ALLOW_ALL).setTagFromDisplayNameOf(PersistentProperty.class);

    /**
     * Shared by all subclasses, this table holds, for each file, the keys already claimed by an
     * instance. The constructor adds entries and no code in this class removes them.
     */
    private static final Hashtable<SharedPreferences, HashSet<String>> keysTakenByInstancesPerFile =
            new Hashtable<>();

    private final SharedPreferences file;
    /**
     * One editor per instance, reused for every staged write; BatchedChange also saves through it.
     */
    private final SharedPreferences.Editor fileEditor;

    private final String key;

    /**
     * Kept for resetToInitialValue and appendResetToInitialValue. It is not written when the file
     * already holds a value at construction.
     */
    private final T initialValue;

    private final PropertyMode mode;

    /**
     * Cache used only for immutable types; mutable types are decoded from the file on each get.
     */
    private T runtimeValue;
    private final ActionEvent1<T> onChanged;
    private EventRecursionPolicy onChangedEventRecursionPolicy;

    /**
     * Raised when the file already holds the key at construction or when a mutable value is set,
     * so the stored value is read on demand rather than eagerly.
     */
    private boolean isRuntimeValueFetchPending;

    /**
     * Mutable types are decoded from the file on every call, giving a fresh instance, or null if
     * the key is absent. Immutable types load once and are then served from the cache.
     */
    private T __getRuntimeValue()
    {
        if (!this.isValueTypeImmutable())
        {
            if (file.contains(key))
                return getValueFromFile(file, key);

            return null;
        }

        handlePendingRuntimeValueFetch();

        return this.runtimeValue;
    }

    private void __setRuntimeValue(T value)
    {
        // For mutable types the caller's instance is not kept, so later changes the caller makes
        // to it cannot alter what get returns.
        if (!this.isValueTypeImmutable())
        {
            this.runtimeValue = null;
            this.isRuntimeValueFetchPending = true;
            return;
        }

        this.runtimeValue = value;
        this.isRuntimeValueFetchPending = false;
    }

    protected PersistentProperty(
            SharedPreferences file,
            final String key,
            PropertyMode mode,
            final T initialValue)
    {
        if (file == null)
            throw new NullArgumentException("file");

        if (key == null)
            throw new NullArgumentException("key");

        if (mode == null)
            throw new NullArgumentException("mode");

        // Prevents two instances from writing one file key through separate caches and editors: a
        // second property for key "volume" on the same file throws FailsafeException.
        if (!keysTakenByInstancesPerFile.containsKey(file))
            keysTakenByInstancesPerFile.put(file, new HashSet<String>());
        else
        {
            if (keysTakenByInstancesPerFile.get(file).contains(key))
                throw new FailsafeException("keysTakenByInstancesPerFile.get(file).contains(key)");
        }

        keysTakenByInstancesPerFile.get(file).add(key);

        LOGGER.v("Instantiated new instance of type '" + ClassOps.composeDisplayNameFor(getClass()) +
                "'. (key = \"" + key + "\")");

        this.file = file;
        this.fileEditor = this.file.edit();

        this.key = key;

        this.mode = mode;

        this.initialValue = initialValue;

        this.runtimeValue = null;

        DisplayName name = new DisplayName().setValue(key);

        this.onChanged = new ActionEvent1<>();
        onChanged.setNamespace(name).setDisplayName("Changed");

        this.onChangedEventRecursionPolicy = EventRecursionPolicy.DEFAULT;

        // An existing stored value wins over initialValue and is read on the first get. Otherwise
        // initialValue is staged and applied at once without firing the change event. A null
        // initial value in NULLABLE mode equals the empty current value, so nothing is written,
        // while NON_NULL mode with null throws.
        if (this.file.contains(key))
            isRuntimeValueFetchPending = true;
        else
        {
            if (setWithoutApplyOrCommit(initialValue))
                fileEditor.apply();
        }
    }

    /**
     * Used by each subclass's public constructNew; the supplied factory decides which concrete
     * type the builder finally creates.
     */
    protected static <TProperty extends PersistentProperty<TValue>, TValue> IDefOptions<TProperty, TValue> constructNew(
            ConstructorFunc<TProperty, TValue> constructorFunc)
    {
        return new Builder<>(constructorFunc);
    }

    /**
     * Reads the file only while the flag is raised, so repeated gets cost one decode until the
     * next pending mark.
     */
    private void handlePendingRuntimeValueFetch()
    {
        if (!this.isRuntimeValueFetchPending)
            return;

        this.isRuntimeValueFetchPending = false;

        this.runtimeValue = getValueFromFile(file, key);
    }

    private void onChanged()
    {
        // THROW_EXCEPTION always invokes the event. INGORE_INVOKE skips the call while a listener
        // is still running, so a listener that calls set on this property does not re-enter. Any
        // other policy throws.
        switch (this.onChangedEventRecursionPolicy)
        {
            case THROW_EXCEPTION:
                this.onChanged.invoke(get());
                break;

            case INGORE_INVOKE:
                if (!this.onChanged.isBeingInvoked())
                    this.onChanged.invoke(get());
                break;

            default:
                throw new NotImplementedException();
        }
    }

    /**
     * Validates, compares and stages a write without saving it. It returns false when valueEquals
     * finds the value unchanged, so callers skip saving and notifying: setting 5 over 5 does
     * nothing. The cache is updated before staging, and null removes the key instead of storing
     * it.
     */
    private boolean setWithoutApplyOrCommit(T value)
    {
        if (this.mode == PropertyMode.NON_NULL && value == null)
            throw new NullArgumentException("mode == PropertyMode.NON_NULL && value == null");

        if (valueEquals(value, __getRuntimeValue()))
            return false;

        __setRuntimeValue(value);

        if (value != null)
            putValueInFile(this.fileEditor, this.key, value);
        else
            this.fileEditor.remove(this.key);

        return true;
    }

    @NonNull
    protected abstract T getValueFromFile(SharedPreferences file, String key);

    protected abstract void putValueInFile(SharedPreferences.Editor fileEditor, String key, @NonNull T value);

    /**
     * Indicates whether the value which is being serialized is immutable, in the context of this
     * serialization model. If this method returns false, and {@link #get()} is being used, the
     * values which are passed to or from {@link #getValueFromFile(SharedPreferences, String)}
     * and {@link #putValueInFile(SharedPreferences.Editor, String, Object)} must be distinct
     * new instances with respect to {@code this} instance, i.e. must not share a reference.<br>
     *
     * @return True if the value-instances of type {@code T} are immutable or should be treated
     * as immutable, regardless whether they are in fact doing so, for the purpose of use with
     * <i>this</i> {@link PersistentProperty} instance.
     */
    protected abstract boolean isValueTypeImmutable();

    /**
     * Override to change what counts as unchanged; the result decides whether set writes and fires
     * the event.
     */
    protected boolean valueEquals(T first, T second)
    {
        return ObjectOps.equals(first, second);
    }

    public final void disableAssociatedLoggers()
    {
        this.onChanged.disableLogger();
    }

    @Override
    public final T get()
    {
        return __getRuntimeValue();
    }

    @Override
    public IActionEvent1<T> getOnChangedEvent()
    {
        return this.onChanged;
    }

    public final void overrideOnChangedEventRecursionPolicy(EventRecursionPolicy policy)
    {
        if (this.onChangedEventRecursionPolicy == null)
            throw new NullArgumentException();

        this.onChangedEventRecursionPolicy = policy;
    }

    @Override
    public final void resetToInitialValue()
    {
        // Goes through set, so it saves and notifies only when the current value differs from
        // initialValue.
        this.set(this.initialValue);
    }

    @Override
    public final void set(T value)
    {
        if (!setWithoutApplyOrCommit(value))
            return;

        // apply updates the in-memory map at once and writes to disk asynchronously, so listeners
        // reading get already see the new value.
        this.fileEditor.apply();

        onChanged();
    }

    public final void setThroughCommitOperation(T value)
    {
        if (!setWithoutApplyOrCommit(value))
            return;

        // commit writes to disk synchronously on the calling thread before listeners run.
        this.fileEditor.commit();

        onChanged();
    }

    /**
     * First stage of the builder chain; withOptions can be skipped by calling setFile directly.
     */
    public interface IDefOptions<TProperty extends IChangeNotifyingProperty<TValue>, TValue>
            extends IDefFile<TProperty, TValue>
    {
        @Deprecated
        IDefFile<TProperty, TValue> withOptions(Action1<IChangeNotifyingProperty<TValue>>... optionApplicationHandlers);
    }

    public interface IDefFile<TProperty, TValue>
    {
        IDefKey<TProperty, TValue> setFile(SharedPreferences file);

        default IDefMode<TProperty, TValue> setFileAndKey(SharedPreferences file, String key)
        {
            return setFile(file).setKey(key);
        }
    }

    public interface IDefKey<TProperty, TValue>
    {
        IDefMode<TProperty, TValue> setKey(String key);
    }

    public interface IDefMode<TProperty, TValue>
    {
        IDefInitialValueNonNull<TProperty, TValue> setNonNull();

        IDefInitialValueNullable<TProperty, TValue> setNullable();
    }

    public interface IDefInitialValueNonNull<TProperty, TValue>
    {
        TProperty setInitialValue(@NonNull TValue initialValue);
    }

    public interface IDefInitialValueNullable<TProperty, TValue>
    {
        TProperty setInitialValue(@Nullable TValue initialValue);
    }

    /**
     * Each subclass implements this anonymously so the generic Builder can reach the concrete
     * constructor.
     */
    public static abstract class ConstructorFunc<TProperty extends PersistentProperty<TValue>, TValue>
    {
        protected ConstructorFunc()
        {
        }

        public abstract TProperty invoke(
                SharedPreferences file,
                String key,
                PropertyMode mode,
                TValue initialValue);
    }

    /**
     * One object implements every stage and holds the file and key until a setInitialValue call
     * builds the property. The nullability stage returns a small anonymous object that fixes the
     * PropertyMode.
     */
    private static final class Builder<TProperty extends PersistentProperty<TValue>, TValue> implements
            IDefOptions<TProperty, TValue>,
            IDefFile<TProperty, TValue>,
            IDefKey<TProperty, TValue>,
            IDefMode<TProperty, TValue>
    {
        private final ConstructorFunc<TProperty, TValue> constructorFunc;

        private SharedPreferences file;
        private String key;
        private Action1<IChangeNotifyingProperty<TValue>>[] optionApplicationHandlers;

        public Builder(ConstructorFunc<TProperty, TValue> constructorFunc)
        {
            if (constructorFunc == null)
                throw new NullArgumentException("constructorFunc");

            this.constructorFunc = constructorFunc;
        }

        /**
         * Option handlers run in array order after construction, so they see a property whose
         * initial value is already stored. A null file or key is passed through and rejected by
         * the constructor.
         */
        private TProperty instantiate(PropertyMode propertyMode, TValue initialValue)
        {
            TProperty property = this.constructorFunc.invoke(this.file, this.key, propertyMode, initialValue);

            if (this.optionApplicationHandlers != null)
            {
                for (Action1<IChangeNotifyingProperty<TValue>> handler: this.optionApplicationHandlers)
                    handler.invoke(property);
            }

            return property;
        }

        @Override
        public IDefInitialValueNonNull<TProperty, TValue> setNonNull()
        {
            return new IDefInitialValueNonNull<TProperty, TValue>()
            {
                @Override
                public TProperty setInitialValue(@NonNull TValue initialValue)
                {
                    return instantiate(PropertyMode.NON_NULL, initialValue);
                }
            };
        }

        @Override
        public IDefInitialValueNullable<TProperty, TValue> setNullable()
        {
            return new IDefInitialValueNullable<TProperty, TValue>()
            {
                @Override
                public TProperty setInitialValue(@Nullable TValue initialValue)
                {
                    return instantiate(PropertyMode.NULLABLE, initialValue);
                }
            };
        }

        @Override
        public Builder<TProperty, TValue> setFile(SharedPreferences file)
        {
            this.file = file;
            return this;
        }

        @Override
        public Builder<TProperty, TValue> setKey(String key)
        {
            this.key = key;
            return this;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Builder<TProperty, TValue> withOptions(Action1<IChangeNotifyingProperty<TValue>> ... optionApplicationHandlers)
        {
            this.optionApplicationHandlers = optionApplicationHandlers;
            return this;
        }
    }

    /**
     * Collects writes to several properties and saves them together, firing change events only
     * after every save. Saving disposes the batch, so each instance can be saved once.
     */
    public static final class BatchedChange implements IDisposable
    {
        private static final class Entry
        {
            /**
             * Raw type so that entries for properties of different value types share one list.
             */
            public final PersistentProperty Property;
            /**
             * Deferred setWithoutApplyOrCommit call with the value captured at append time; it
             * returns whether anything changed.
             */
            public final Func<Boolean> PreargumentedSet;

            public Entry(PersistentProperty property, Func<Boolean> preargumentedSet)
            {
                Property = property;
                PreargumentedSet = preargumentedSet;
            }
        }

        private static final Action1<SharedPreferences.Editor> SAVE_THROUGH_APPLY_OPERATION =
                new Action1<SharedPreferences.Editor>()
        {
            @Override
            public void invoke(SharedPreferences.Editor fileEditor)
            {
                fileEditor.apply();
            }
        };

        private static final Action1<SharedPreferences.Editor> SAVE_THROUGH_COMMIT_OPERATION =
                new Action1<SharedPreferences.Editor>()
        {
            @Override
            public void invoke(SharedPreferences.Editor fileEditor)
            {
                fileEditor.commit();
            }
        };

        private final LinkedList<Entry> entries;
        private boolean isDisposed;

        public BatchedChange()
        {
            this.entries = new LinkedList<>();
        }

        /**
         * Each entry is staged and saved through its own property's editor, and unchanged entries
         * are skipped. Events fire only after all saves and the dispose, so every listener sees
         * the full batch. Appending p with 5 and then 6 changes p twice and fires its event twice,
         * both times reporting 6.
         */
        private void saveAll(Action1<SharedPreferences.Editor> saveOperation)
        {
            ArrayList<PersistentProperty> affectedPropertiesList = new ArrayList<>();

            if (isDisposed)
                throw new InvalidPostDisposalOperationException();

            for (Entry entry: this.entries)
            {
                if (!entry.PreargumentedSet.invoke())
                    continue;

                saveOperation.invoke(entry.Property.fileEditor);
                affectedPropertiesList.add(entry.Property);
            }

            // Disposing clears the entries, so any later append or save throws
            // InvalidPostDisposalOperationException.
            dispose();

            for (PersistentProperty property: affectedPropertiesList)
                property.onChanged();
        }

        /**
         * Same flow as applyAll, except each editor is committed synchronously.
         */
        public void __commitAll()
        {
            saveAll(SAVE_THROUGH_COMMIT_OPERATION);
        }

        public <T> BatchedChange append(final PersistentProperty<T> property, final T proposedValue)
        {
            if (isDisposed)
                throw new InvalidPostDisposalOperationException();

            this.entries.addLast(new Entry(property, new Func<Boolean>()
            {
                @Override
                public Boolean invoke()
                {
                    return property.setWithoutApplyOrCommit(proposedValue);
                }
            }));
            return this;
        }

        /**
         * Captures initialValue now, like any other appended value.
         */
        public <T> BatchedChange appendResetToInitialValue(PersistentProperty<T> property)
        {
            this.append(property, property.initialValue);
            return this;
        }

        public void applyAll()
        {
            saveAll(SAVE_THROUGH_APPLY_OPERATION);
        }

        @Override
        public void dispose()
        {
            // Repeat calls do nothing. Disposing before saving drops the pending entries
            // unwritten, since nothing is staged until saveAll runs.
            if (isDisposed)
                return;

            this.isDisposed = true;
            this.entries.clear();
        }
    }
}
