/*
 * Opens a system settings screen for the running app and reports the outcome. It is built either
 * with an explicit component intent or with a settings action name, which getSystemSettingsKey
 * resolves through a reflected android.provider.Settings constant. start tries the component
 * intents in order, or else the action aimed at this app's package. On the first launch that works
 * it reports success to the callback. Otherwise it tears down the observer and throws, attaching
 * the last launch failure. hasCallableEntry checks only the intents returned by getIntents, which
 * here is an empty list.
 */
package com.misarel.sdk.core.monitors;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.misarel.sdk.javalib.callbacks.ServiceCallback;
import com.misarel.sdk.javalib.configuration.PropertyKey;
import com.misarel.sdk.javalib.exceptions.SdkServiceNotAvailableException;

import java.util.ArrayList;
import java.util.List;

public class SystemActivities
{
    /**
     * Explicit component intents, tried in order. Null when built without a component, which makes
     * start fall back to the action intent.
     */
    List<Intent> intentList;
    String       action;
    /**
     * Set by start and used by startActivity, so startActivity must only run after start has
     * assigned it.
     */
    Activity     activity;
    /**
     * Last launch failure seen by startActivity; start attaches it as a suppressed exception to
     * the one it throws.
     */
    Exception    exception;
    
    public SystemActivities()
    {
    }
    
    public SystemActivities( String settingsAction )
    {
      this.action = settingsAction;
    }
    
    public SystemActivities( String packageName, String activityName, String systemSettingsAction )
    {
        this.intentList = new ArrayList<>();
        this.intentList.add( new Intent().setComponent( new ComponentName( packageName, activityName ) ) );
        this.action = systemSettingsAction;
    }
    
    /**
     * Makes at most two attempts: if the first throws, the data URI is cleared and the same intent
     * is retried, so an action that rejects the package: URI can still open its general screen.
     * Returns false only when both attempts throw.
     */
    private boolean startActivity( Intent intent )
    {
        // Needed to start an activity outside the caller's task; the same flag is added in
        // hasCallableEntry so resolution matches launching.
        intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        try {
            activity.startActivity( intent );
        }
        catch ( Exception e ) {
            // retry without the data URI
            intent.setData( null );
            try {
                activity.startActivity( intent );
            }
            catch ( Exception ex ) {
                this.exception = ex;
                return false;
            }
        }
        return true;
    }
    
    /**
     * Reads a public static field of that name from Settings, for example
     * ACTION_APPLICATION_DETAILS_SETTINGS becomes android.settings.APPLICATION_DETAILS_SETTINGS.
     * If there is no such field or reading it fails, the name itself is returned, so an already
     * resolved action string passes through unchanged. A null name gives null.
     */
    public static String getSystemSettingsKey( String systemSettingsKeyName )
    {
        if ( systemSettingsKeyName == null )
            return null;
        String key;
        try {
            key = (String)Settings.class.getField(systemSettingsKeyName).get(null);
        } catch ( Exception e ) {
            key = systemSettingsKeyName;
        }
        return key;
    }
    
    
    protected List<Intent> getIntents()
    {
        return new ArrayList<>();
    }
    
    public boolean hasCallableEntry( Context context )
    {
        for (Intent intent : getIntents()) {
            intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
            // MATCH_DEFAULT_ONLY counts only activities that accept the default category, which
            // are the ones startActivity can launch.
            ResolveInfo info = context.getPackageManager().resolveActivity( intent, PackageManager.MATCH_DEFAULT_ONLY );
            if (info != null)
                return true;
        }
        return false;
    }
    
    
    public void start( AppCompatActivity activity, @Nullable ServiceCallback<Boolean> callback, PropertyKey<Boolean> monitorIdentifier, Boolean monitorTarget ) throws SdkServiceNotAvailableException
    {
        this.activity = activity;
        // An observer is built only when both a callback and a monitor key are given; it must be
        // torn down below if nothing launches.
        PermissionObserver observer = callback == null || monitorIdentifier == null ? null : new PermissionObserver( activity, callback, monitorIdentifier, monitorTarget );
        boolean launched = false;
        if ( intentList != null ) {
            for ( Intent intent : intentList ) {
                if ( startActivity( intent ) ) {
                    launched = true;
                    break;
                }
            }
        } else {
              // The package: URI points the settings action at this app's own page; startActivity
              // drops it on failure and retries.
              launched = startActivity( new Intent(getSystemSettingsKey(action), Uri.parse("package:" + activity.getPackageName()) ) );
        }
        if ( launched ) {
            if ( callback != null ) {
                // Success means only that a screen was launched, not that the monitored setting
                // changed.
                callback.onSuccess( null );
            }
            return;
        }
        if ( observer != null )
            observer.onClientDestroy();
        // For example, a subclass named OverlaySettings with action X produces "No OverlaySettings
        // available for X.".
        SdkServiceNotAvailableException e = new SdkServiceNotAvailableException("No " + getClass().getSimpleName() + " available" + (action == null ? "" : (" for " + action)) + ".");
        if ( exception != null )
          e.addSuppressed(exception);
        throw e;
    }
}
