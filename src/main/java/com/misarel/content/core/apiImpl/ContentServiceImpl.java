/*
 * Implements the ContentService API by delegating: consent status comes from the SDK
 * configuration, the consent dialogs come from AddapptrConsentManagement, and the test activity is
 * a fixed class. In debug builds, InitManifest_ calls debugUtil_onInit during the late init phase.
 * That adds a debug menu item which opens the consent dialog and reports each of its three
 * callback outcomes in a notification dialog.
 */
package com.misarel.content.core.apiImpl;

import android.app.Activity;
import android.view.MenuItem;

import com.misarel.content.api.AdConsent;
import com.misarel.content.api.AdConsentDialogCallbacks;
import com.misarel.content.api.ContentService;
import com.misarel.content.core.miscSdkImpl.addapptr.AddapptrConsentManagement;
import com.misarel.content.core.testUtil.TestActivity;
import com.misarel.mx.android.uiUtil.guiBuilding.ActivityOptionsMenuItemSpecs;
import com.misarel.mx.java.EnumOps;
import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.api.MisarelSdkDefaults;
import com.misarel.sdk.api.debug.SdkDebugService;
import com.misarel.sdk.javalib.init.SdkServiceProvider;

@SdkServiceProvider
public final class ContentServiceImpl implements ContentService
{
  @Override
  public AdConsent getConsentStatus()
  {
    // Reads the configuration property keyed by the AdConsent type; whatever was stored there is
    // returned as is.
    return Sdk.conf()
              .getProperty(AdConsent.class);
  }

  @Override
  public Class<? extends Activity> getTestActivityClass()
  {
    return TestActivity.class;
  }

  @Override
  public void showConsentDialog (final Activity activity, final AdConsentDialogCallbacks dialogCallbacks)
  {
    AddapptrConsentManagement.showConsentDialog (activity,dialogCallbacks);
  }

  @Override
  public void showConsentDialogIfNeeded (final Activity activity, final AdConsentDialogCallbacks dialogCallbacks)
  {
    // Whether the dialog is actually needed is decided inside AddapptrConsentManagement; this
    // method only forwards to it.
    AddapptrConsentManagement.showConsentDialogIfNeeded (activity,dialogCallbacks);
  }

  /**
   * debugOnly restricts this to debug builds, and InitManifest_ invokes it by its name string, so
   * renaming it means updating that string too.
   */
  @InvokeOnInit.Late(debugOnly = true)
  private static void debugUtil_onInit()
  {
    MisarelSdkDefaults.getService(SdkDebugService.class)
                    .getSharedActivityDebugMenuBuilder()
                    .addItem(
                      new ActivityOptionsMenuItemSpecs()
                              .setSubMenuPath("Ad Content")
                              .setTitle("Show Addapptr Consent Dialog")
                              .setClickHandler((final Activity activity, final MenuItem menuItem) ->
                                               {
                                                 // Goes through the registered ContentService rather
                                                 // than calling this class directly, so the item
                                                 // exercises whatever implementation the SDK returns
                                                 // for that service.
                                                 MisarelSdkDefaults.getService(ContentService.class).showConsentDialog(
                                                   activity,
                                                   new AdConsentDialogCallbacks() {
                                                     @Override
                                                     public void onFailedToLoadConsentForm(final String errorInfo)
                                                     {
                                                       // Load and show failures each display the error text
                                                       // under a heading that says which step failed.
                                                       MisarelSdkDefaults.getService (SdkDebugService.class)
                                                                       .showNotificationDialog (activity,"Consent Dialog","Failed to load consent form:\n\n" + errorInfo);
                                                     }

                                                     @Override
                                                     public void onFailedToShowConsentForm(final String errorInfo)
                                                     {
                                                       MisarelSdkDefaults.getService (SdkDebugService.class)
                                                                       .showNotificationDialog (activity,"Consent Dialog","Failed to show consent form:\n\n" + errorInfo);
                                                     }

                                                     @Override
                                                     public void onFinishedConsentRequest(final AdConsent receivedConsent)
                                                     {
                                                       // The received consent is shown by its enum name,
                                                       // with the literal string passed to
                                                       // EnumOps.tryGetName as the alternative text.
                                                       MisarelSdkDefaults.getService (SdkDebugService.class)
                                                                       .showNotificationDialog (activity,"Consent Dialog","Received consent:\n\n" + EnumOps.tryGetName (receivedConsent,"(NULL))"));
                                                     }
                                                   });
                                               }));
  }
}
