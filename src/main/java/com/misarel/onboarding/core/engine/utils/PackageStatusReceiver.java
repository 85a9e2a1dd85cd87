/*
 * Records install-referrer diagnostics as text in the SDK configuration property
 * INSTALL_REFERRER_INFO. A broadcast with ACTION_PACKAGE_FIRST_LAUNCH makes onReceive build an
 * InstallReferrerClient and start a connection with this object as its listener. The library then
 * calls onInstallReferrerSetupFinished, which reads the referrer details on OK and ends the
 * connection. Both callbacks read the stored text, wrap it between a header and an END marker,
 * append their own lines and write it back, so the log grows with every call. The referrerClient
 * field links the two callbacks, so onReceive has to run first.
 */
package com.misarel.onboarding.core.engine.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.misarel.onboarding.api.OnboardingProperties;
import com.misarel.sdk.api.Sdk;

public class PackageStatusReceiver extends BroadcastReceiver implements InstallReferrerStateListener {

  protected static final String LOG_TAG = PackageStatusReceiver.class.getSimpleName();
  /**
   * Assigned only in onReceive and used by the setup callback; it stays null until a first-launch
   * broadcast has been handled.
   */
  private InstallReferrerClient referrerClient;

  @Override
  public void onInstallReferrerSetupFinished(int responseCode) {

    // If getProperty returns null, StringBuilder.append writes the literal text null into the log.
    final String neededString = Sdk.conf().getProperty(OnboardingProperties.INSTALL_REFERRER_INFO);
    final StringBuilder logs = new StringBuilder();
    logs.append("=== INSTALL_REFERRER_INFO === \n\n");
    logs.append(neededString);
    logs.append("\n\n=== END ===\n\n");

    switch (responseCode) {
      case InstallReferrerClient.InstallReferrerResponse.OK:
        // Connection established.
        logs.append("InstallReferrer Response.OK\n");

        try {
          logs.append("try to get getInstallReferrer \n");
          // isReady is logged before the query so the log shows the client state at the moment of
          // the call.
          logs.append("isReferrerClient ready: "+ referrerClient.isReady()+"\n");

          // getInstallReferrer can throw RemoteException, which is caught below; the details are
          // only written into the log text, not kept anywhere else.
          ReferrerDetails response = referrerClient.getInstallReferrer();
          String referrerUrl = response.getInstallReferrer();
          String installVersion = response.getInstallVersion();
          long referrerClickTime = response.getReferrerClickTimestampSeconds();
          long appInstallTime = response.getInstallBeginTimestampSeconds();
          boolean instantExperienceLaunched = response.getGooglePlayInstantParam();

          logs.append("\nreferrerUrl: " + referrerUrl + "\n");
          logs.append("referrerClickTime: " + referrerClickTime + "\n");
          logs.append("appInstallTime: " + appInstallTime + "\n");
          logs.append("installVersion: " + installVersion + "\n");
          logs.append("instantExperienceLaunched: " + instantExperienceLaunched + "\n\n");

        } catch (RemoteException e) {
          logs.append("\nFAILURE: Failed to create ReferrerDetails response \n");
          logs.append("\nFAILURE \n"+e);
        } finally {
          logs.append("\nEnd connection");
          // Runs whether or not the details were read; this is the only place the connection is
          // ended, so the other response codes leave the client as it is.
          referrerClient.endConnection();
        }

        break;
      case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
        // API not available on the current Play Store app.
        logs.append("\nInstallReferrer Response.FEATURE_NOT_SUPPORTED");
        break;
      case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
        // Connection couldn't be established.
        logs.append("\nInstallReferrer Response.SERVICE_UNAVAILABLE");
        break;
      case InstallReferrerClient.InstallReferrerResponse.DEVELOPER_ERROR:
        logs.append("\nInstallReferrer Response.DEVELOPER_ERROR");
        break;
      case InstallReferrerClient.InstallReferrerResponse.SERVICE_DISCONNECTED:
        logs.append("\nInstallReferrer Response.SERVICE_DISCONNECTED");
        break;
      // An unknown code adds no line, but the property is still rewritten below with the previous
      // text wrapped once more.
      default:
        break;
    }
    Sdk.conf().setProperty(OnboardingProperties.INSTALL_REFERRER_INFO, logs.toString());
  }

  /**
   * A disconnect adds nothing to the log.
   */
  @Override
  public void onInstallReferrerServiceDisconnected() {
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    final String neededString = Sdk.conf().getProperty(OnboardingProperties.INSTALL_REFERRER_INFO);
    final StringBuilder logs = new StringBuilder();
    logs.append("=== INSTALL_REFERRER_INFO === \n\n");
    logs.append(neededString);
    logs.append("\n\n=== END ===\n\n");
    logs.append("onReceive\n\n");

    // Checking for null first keeps the equals call below from throwing on an intent with no
    // action.
    if(intent.getAction() != null){
      logs.append("intent.getAction != null\n");

      if (intent.getAction().equals(Intent.ACTION_PACKAGE_FIRST_LAUNCH)) {
        logs.append("intent.getAction != null\n");

        logs.append("referrerClient.startConnection\n");
        // Each first-launch broadcast builds a new client and replaces the field.
        referrerClient = InstallReferrerClient.newBuilder(context).build();
        referrerClient.startConnection(this);
      }
    }else{
      logs.append("intent.getAction = null\n");
    }
    // Written for every broadcast, including ones with other actions, so each one adds another
    // wrapped copy of the log.
    Sdk.conf().setProperty(OnboardingProperties.INSTALL_REFERRER_INFO, logs.toString());
  }

}
