/*
 * Declares what SDK code can ask of its runtime: Android context and application, app, library and
 * device identifiers, the main preferences, network state, a partner key, APM spans, and UI
 * helpers for wait dialogs and toasts.
 */
package com.misarel.sdk.androidlib.env;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.misarel.mx.java.apm.ApmSpan;
import com.misarel.mx.java.apm.ApmSpanType;
import com.misarel.mx.java.apm.LogLevel;
import com.misarel.sdk.androidlib.services.NetworkState;

public interface SdkEnvironment {

    /**
     * This overload takes an explicit LogLevel; the other addSpan omits it.
     */
    ApmSpan<?> addSpan(LogLevel logLevel, ApmSpanType spanType, String spanName);

    ApmSpan<?> addSpan(ApmSpanType spanType, String spanName);

    String getAndroidId();

    AppInfo getAppInfo();

    Application getApplication();

    NetworkState getConnectionState();

    Context getContext();

    String getDeviceId();

    LibInfo getLibInfo();

    SharedPreferences getMainPrefs();

    String getPartnerKey();

    boolean isDebuggable();

    /**
     * Pairs with getPartnerKey.
     */
    void setPartnerKey(String partnerKey);

    DialogInterface showWaitDialog(Activity activity);

    void toast(Integer title, String what, int duration);

    void toast(Integer what, int duration);

    void toast(String what, int duration);
}
