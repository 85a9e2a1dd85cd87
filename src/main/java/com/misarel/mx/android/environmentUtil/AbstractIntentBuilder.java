/*
 * Base for fluent builders that fill a single Intent and hand it out exactly once. Extras go in
 * either raw by key or through a property object, and the key set rejects a repeated key across
 * both overloads. build runs the onBeforeBuild hook, which subclasses use for validation, then
 * marks the builder as used. Subclasses provide the PendingIntent form.
 */
package com.misarel.mx.android.environmentUtil;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.misarel.mx.android.serializationUtil.IntentExtrasPropertyBase;
import com.misarel.mx.java.StrictHashSet;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IReturnsSelf;

import java.io.Serializable;

public abstract class AbstractIntentBuilder<TSelf extends AbstractIntentBuilder> implements IReturnsSelf {

    /**
     * build returns this same object rather than a copy, so any change made to it afterwards is
     * visible to whoever holds the result.
     */
    protected final Intent InstancePrototype = new Intent();
    protected final Context PackageContext;
    private final StrictHashSet<String> extrasKeySet = new StrictHashSet<>();
    private boolean hadBeenBuilt;

    public AbstractIntentBuilder(Context packageContext) {
        if (packageContext == null)
            throw new NullArgumentException("packageContext");
        this.PackageContext = packageContext;
    }

    public abstract PendingIntent buildAsPendingIntent(int requestCode, int flags);

    public final Intent build() {
        // If onBeforeBuild throws, hadBeenBuilt stays false, so build can be retried once the
        // missing settings are supplied.
        if (hadBeenBuilt)
            throw new InvalidOperationException("hadBeenBuilt == true");
        onBeforeBuild();
        hadBeenBuilt = true;
        return InstancePrototype;
    }

    @SuppressWarnings("unchecked")
    public final TSelf setExtra(String key, final Serializable value) {
        // A repeated key throws rather than overwriting; for example, setExtra("id", 1) followed
        // by setExtra("id", 2) fails on the second call.
        if (extrasKeySet.contains(key))
            throw new InvalidOperationException("Already assigned an extra with key '" + key + "'.");
        extrasKeySet.add(key);
        InstancePrototype.putExtra(key, value);
        return (TSelf) self();
    }

    @SuppressWarnings("unchecked")
    public final <T, U> TSelf setExtra(IntentExtrasPropertyBase<T, U> property, T value) {
        if (extrasKeySet.contains(property.Key))
            throw new InvalidOperationException("Already assigned an extra with key '" + property.Key + "'.");
        extrasKeySet.add(property.Key);
        // The property decides how the value is written into the intent under its Key.
        property.putIn(InstancePrototype, value);
        return (TSelf) self();
    }

    protected void onBeforeBuild() {
    }
}
