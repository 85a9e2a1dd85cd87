/*
 * Keeps the Android Application and environment values for the whole SDK as a process-wide
 * singleton: the constructor records itself in the static instance and refuses a second
 * construction, and get() refuses calls made before then. AppInfo, LibInfo and the debuggable flag
 * are worked out on first request and cached, while the partner key is set from outside. Span
 * creation and the connection state are forwarded to Sdk.events() and Sdk.conf(), so those calls
 * need the Sdk facade to be set up. The helpers for toasts and the wait dialog use the application
 * or the caller's activity.
 */
package com.misarel.sdk.core.services;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.misarel.mx.android.ContextOps;
import com.misarel.mx.java.apm.ApmSpan;
import com.misarel.mx.java.apm.ApmSpanType;
import com.misarel.mx.java.apm.LogLevel;
import com.misarel.sdk.androidlib.env.AppInfo;
import com.misarel.sdk.androidlib.env.LibInfo;
import com.misarel.sdk.androidlib.env.SdkEnvironment;
import com.misarel.sdk.androidlib.services.NetworkState;
import com.misarel.sdk.api.MisarelSdkDefaults;
import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.core.R;
import com.misarel.sdk.javalib.exceptions.SdkRuntimeException;

public class SdkEnvironmentImpl implements SdkEnvironment
{
  private static SdkEnvironmentImpl   instance;

  /**
   * Static, so the flag is computed once per process and then reused.
   */
  private static Boolean              isDebuggable;
  
  private Application                 application;
  private AppInfo                     appInfo;
  private LibInfo                     libInfo;
  private String                      partnerKey;
  private SharedPreferences           mainPrefs;

  public SdkEnvironmentImpl (Application _application)
  {
    // The constructor is the only place instance is set, so a second construction throws and get()
    // keeps returning the first instance.
    if (instance != null)
    {
      throw new SdkRuntimeException("Sdk Environment already initialized");
    }
    
    application = _application;
    // The private preferences file is opened once here and the same object is returned by
    // getMainPrefs.
    mainPrefs = _application.getSharedPreferences("com.misarel.android.MisarelApp.MainPrefs", Context.MODE_PRIVATE);
    
    instance = this;
  }
  
  public static SdkEnvironment get ()
  {
    if (instance == null)
    {
      throw new SdkRuntimeException("Sdk Environment not yet initialized");
    }
    return instance;
  }
  
  public static boolean isInitialized ()
  {
    return instance != null;
  }

  /**
   * The dialog cannot be cancelled by the user, so whoever calls showWaitDialog must dismiss it
   * through the returned DialogInterface.
   */
  private Dialog newPleaseWaitDialog (Activity _parent)
  {
    return new AlertDialog.Builder(_parent, R.style.Theme_AppCompat_Light_Dialog_Alert)
      .setMessage("Please wait a moment...")
      .setCancelable(false)
      .create();
  }
  
  @Override
  public ApmSpan<?> addSpan (ApmSpanType _eventType, String _name)
  {
    return Sdk.events().addSpan(_eventType, _name);
  }

  @Override
  public String getAndroidId ()
  {
    String androidId = Settings.Secure.getString(application.getContentResolver(),
                                                 Settings.Secure.ANDROID_ID);
    
    if(androidId == null)
    {
      // When the system gives no ANDROID_ID, a fixed constant is returned, so callers never
      // receive null.
      androidId = "44756D6D79204944";
    }
    return androidId;
  }

  @Override
  public AppInfo getAppInfo()
  {
    if (appInfo == null)
    {
      appInfo = new AppInfo(application);
    }
    return appInfo;
  }

  @Override
  public Application getApplication()
  {
    return application;
  }

  @Override
  public NetworkState getConnectionState ()
  {
    return Sdk.conf().getProperty(NetworkState.class);
  }

  @Override
  public Context getContext()
  {
    return application.getApplicationContext();
  }

  @Override
  public String getDeviceId()
  {
    try
    {
      // Any exception thrown while getting the telephony manager or reading the id is swallowed,
      // and the method returns null.
      return ContextOps.getTelephonyManagerFrom(application).getDeviceId();
    }
    catch (Exception ignored) { /* Ignored */ }
    return null;
  }

  @Override
  public LibInfo getLibInfo()
  {
    if (libInfo == null)
    {
      libInfo = MisarelSdkDefaults.getLibInfo();
    }
    return libInfo;
  }

  @Override
  public SharedPreferences getMainPrefs ()
  {
    return mainPrefs;
  }

  @Override
  public String getPartnerKey ()
  {
    return partnerKey;
  }

  @Override
  public boolean isDebuggable()
  {
    if (isDebuggable == null)
    {
      // Bit test: any non-zero result of the flags AND FLAG_DEBUGGABLE means the app is
      // debuggable.
      boolean debug = (0 != (application.getApplicationContext().getApplicationInfo().flags &
                                       ApplicationInfo.FLAG_DEBUGGABLE));
      isDebuggable = debug;
    }
    
    return isDebuggable;
  }

  @Override
  public void setPartnerKey (String _partnerKey)
  {
    partnerKey = _partnerKey;
  }

  @Override
  public DialogInterface showWaitDialog (Activity _parent)
  {
    Dialog result = newPleaseWaitDialog(_parent);
    result.show();
    return result;
  }

  @Override
  @SuppressLint("ShowToast")
  public void toast (String _message, int _length)
  {
    Toast.makeText(getApplication(), _message, _length).show();
  }

  @Override
  public ApmSpan<?>addSpan (LogLevel _logLevel, ApmSpanType _type, String _name)
  {
    return Sdk.events().addSpan(_logLevel, _type, _name);
  }

  @Override
  public void toast (Integer _messageId, int _length)
  {
    toast(getContext().getResources().getString(_messageId), _length);
  }

  @Override
  public void toast (Integer _messageId, String _postFix, int _length)
  {
    // The resource text and the postfix are joined as text followed by the postfix in parentheses;
    // for example, "Error" and "42" give "Error (42)".
    toast(getContext().getResources().getString(_messageId) + " (" + _postFix + ")", _length);
  }
}
