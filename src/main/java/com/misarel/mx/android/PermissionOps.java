/*
 * Wraps AppOpsManager and PackageManager for the calling app's own package. Four registration
 * methods watch an app-op mode for the context's package name. Two of them hand the caller's
 * listener straight to startWatchingMode; the other two wrap a plain Action in a listener that
 * fires only for the watched op and package. The two scoped variants tie stopWatchingMode to an
 * IScopeHolder's destroyed event. Three query methods read permission groups and their
 * permissions, and isGranted checks one runtime permission. Everything is static and no state is
 * kept between calls.
 */
package com.misarel.mx.android;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.misarel.mx.java.ObjectOps;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IScopeHolder;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public final class PermissionOps {

    /**
     * Starts watching the op for this context's package with the caller's own listener. Nothing
     * here stops it, so the caller keeps the listener and passes it to stopWatchingMode itself.
     * The API level 23 check comes before the argument checks.
     */
    @Deprecated
    @TargetApi(Build.VERSION_CODES.M)
    public static void addNewChangeListener(Context context, String permissionOpStr, AppOpsManager.OnOpChangedListener listener) {
        BuildOps._assertMinApiLevel(23);
        if (context == null)
            throw new NullArgumentException("context");
        if (permissionOpStr == null)
            throw new NullArgumentException("permissionOpStr");
        if (listener == null)
            throw new NullArgumentException("listener");

        AppOpsManager mAppOpsManager =
                ContextOps.getAppOpsManagerFrom(context);
        String mPackageName = context.getPackageName();
        mAppOpsManager.startWatchingMode(permissionOpStr, mPackageName, listener);
    }

    /**
     * Same registration as addNewChangeListener, but the stop is bound to the scope. The destroy
     * callback calls stopWatchingMode with the very listener instance that was started, since that
     * instance is what identifies the watch to remove.
     */
    @Deprecated
    @TargetApi(Build.VERSION_CODES.M)
    public static void addNewScopedChangeListener(IScopeHolder scope, Context context, final String permissionOpStr, final AppOpsManager.OnOpChangedListener listener) {
        BuildOps._assertMinApiLevel(23);
        if (scope == null)
            throw new NullArgumentException("scope");
        if (context == null)
            throw new NullArgumentException("context");
        if (permissionOpStr == null)
            throw new NullArgumentException("permissionOpStr");
        if (listener == null)
            throw new NullArgumentException("listener");

        final AppOpsManager mAppOpsManager =
                ContextOps.getAppOpsManagerFrom(context);
        String mPackageName = context.getPackageName();
        scope.getScope().getOnDestroyedEvent().addCallback(
                new Action()
                {
                    @Override
                    public void invoke()
                    {
                        mAppOpsManager.stopWatchingMode(listener);
                    }
                });

        mAppOpsManager.startWatchingMode(permissionOpStr, mPackageName, listener);
    }

    /**
     * Invokes callback only when the reported op and package both equal the requested op and this
     * context's package, compared with ObjectOps.genericEquals. The wrapping listener is built
     * inline and neither stored nor returned, so the caller gets no handle to stop it;
     * addScopedOnChangedCallback covers that need.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void addOnChangedCallback(Context context, final String permissionOpStr, final Action callback) {
        BuildOps._assertMinApiLevel(23);
        if (context == null)
            throw new NullArgumentException("context");
        if (permissionOpStr == null)
            throw new NullArgumentException("permissionOpStr");
        if (callback == null)
            throw new NullArgumentException("callback");

        final String contextPackageName =
                context.getPackageName();
        ContextOps.getAppOpsManagerFrom(context).startWatchingMode(
                permissionOpStr,
                contextPackageName,
                new AppOpsManager.OnOpChangedListener()
                {
                    @Override
                    public void onOpChanged(String op, String packageName)
                    {
                        if (!ObjectOps.genericEquals(op, permissionOpStr))
                            return;
                        if (!ObjectOps.genericEquals(packageName, contextPackageName))
                            return;
                        callback.invoke();
                    }
                });
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void addScopedOnChangedCallback(IScopeHolder scope, Context context, final String permissionOpStr, final Action callback) {
        BuildOps._assertMinApiLevel(23);
        if (scope == null)
            throw new NullArgumentException("scope");
        if (context == null)
            throw new NullArgumentException("context");
        if (permissionOpStr == null)
            throw new NullArgumentException("permissionOpStr");
        if (callback == null)
            throw new NullArgumentException("callback");

        final AppOpsManager mAppOpsManager =
                ContextOps.getAppOpsManagerFrom(context);
        final String mPackageName =
                context.getPackageName();

        // Kept in a local so the instance passed to startWatchingMode below is the same one the
        // destroy callback later hands to stopWatchingMode.
        final AppOpsManager.OnOpChangedListener onOpChangedListener =
                new AppOpsManager.OnOpChangedListener()
                {
                    @Override
                    public void onOpChanged(String op, String packageName)
                    {
                        if (!ObjectOps.genericEquals(op, permissionOpStr))
                            return;
                        if (!ObjectOps.genericEquals(packageName, mPackageName))
                            return;
                        callback.invoke();
                    }
                };

        // The stop is attached to the scope before watching begins, so it is already in place once
        // startWatchingMode returns.
        scope.getScope().getOnDestroyedEvent().addCallback
                (
                        new Action()
                        {
                            @Override
                            public void invoke() {
                                mAppOpsManager.stopWatchingMode(onOpChangedListener);
                            }
                        }
                );

        mAppOpsManager.startWatchingMode(permissionOpStr, mPackageName, onOpChangedListener);
    }

    /**
     * Returns the package manager's list of all permission groups, with flags 0 so no extra
     * metadata is requested.
     */
    public static List<PermissionGroupInfo> getPermissionGroupInfoListFrom(Context subject) {
        return subject.getPackageManager().getAllPermissionGroups(0);
    }

    /**
     * Flattens every group's permissions into one list: the groups are read first, then each
     * group's name is queried in turn. Only permissions found under one of those group names are
     * collected.
     */
    public static List<PermissionInfo> getPermissionInfoListFrom(Context subject) {
        PackageManager packageManager = subject.getPackageManager();
        ArrayList<PermissionInfo> output = new ArrayList<>();
        List<PermissionGroupInfo> permissionGroupInfoList = packageManager.getAllPermissionGroups(0);
        for (PermissionGroupInfo permissionGroupInfo : permissionGroupInfoList) {
            try {
                output.addAll(packageManager.queryPermissionsByGroup(permissionGroupInfo.name, 0));
            } catch (PackageManager.NameNotFoundException namex) {
                continue;
            }
        }
        return output;
    }

    /**
     * Same walk as getPermissionInfoListFrom, but each group's permissions stay a separate list
     * keyed by that group's info object. Groups that fail lookup get no entry, and Hashtable
     * rejects null keys and values.
     */
    public static Map<PermissionGroupInfo, List<PermissionInfo>> getPermissionInfoMapFrom(Context subject) {
        PackageManager packageManager = subject.getPackageManager();
        Map<PermissionGroupInfo, List<PermissionInfo>> output = new Hashtable<>();
        List<PermissionGroupInfo> permissionGroupInfoList = packageManager.getAllPermissionGroups(0);
        for (PermissionGroupInfo permissionGroupInfo : permissionGroupInfoList) {
            try {
                output.put(permissionGroupInfo, packageManager.queryPermissionsByGroup(permissionGroupInfo.name, 0));
            } catch (PackageManager.NameNotFoundException namex) {
                continue;
            }
        }
        return output;
    }

    /**
     * True only when checkSelfPermission reports PERMISSION_GRANTED; any other result, such as
     * PERMISSION_DENIED, yields false.
     */
    public static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private PermissionOps() {
    }
}
