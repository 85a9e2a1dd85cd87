/*
 * Deprecated fingerprint callback for FingerprintManager on API 23 and up. It reports each
 * authentication outcome as a long toast and, on success or failure, also writes a status line
 * into the host activity's text view. startAuth creates a fresh cancellation signal and starts
 * authentication with this object as the callback, but only when the fingerprint permission is
 * granted.
 */
package com.misarel.lockscreen.core.passCode.fingerprint;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.R;
import com.misarel.mx.android.ContextOps;

@Deprecated
@TargetApi(Build.VERSION_CODES.M)
public class FingerprintHandler extends FingerprintManager.AuthenticationCallback
{
    /**
     * Stored as given; the failure and success callbacks cast it to
     * FingerprintAuthenticationActivity to reach its text view, so it must be that activity on
     * those paths.
     */
    private Context appContext;
    private android.os.CancellationSignal cancellationSignal;
    private View layoutRoot;

    public FingerprintHandler (Context mContext) {
        appContext = mContext;
        layoutRoot = ContextOps.inflateFrom(
                LockScreenAppEnv.getApplication(),
                R.layout.activity_fingerprint_authentication);
    }

    /**
     * The error, failure, help and success callbacks are all synchronized on this handler, so
     * their toasts and text updates do not interleave.
     */
    @Override
    public synchronized void onAuthenticationError(int errMsgId,
                                      CharSequence errString) {
        Toast.makeText(appContext,
                "Authentication error\n" + errString,
                Toast.LENGTH_LONG).show();
    }

    @Override
    public synchronized void onAuthenticationFailed() {
        Toast.makeText(appContext,
                "Authentication failed.",
                Toast.LENGTH_LONG).show();

        ((TextView)((FingerprintAuthenticationActivity) appContext).
                findViewById(R.id.textView11)).
                setText("Authentication: failed");
    }

    @Override
    public synchronized void onAuthenticationHelp(int helpMsgId,
                                     CharSequence helpString) {
        Toast.makeText(appContext,
                "Authentication help\n" + helpString,
                Toast.LENGTH_LONG).show();
    }

    @Override
    public synchronized void onAuthenticationSucceeded(
            FingerprintManager.AuthenticationResult result) {
        Toast.makeText(appContext,
                "Authentication succeeded.",
                Toast.LENGTH_LONG).show();

        ((TextView)((FingerprintAuthenticationActivity) appContext).
                findViewById(R.id.textView11)).
                setText("Authentication succeeded \n\nRestart this activity to try again");

    }

    public void startAuth(FingerprintManager manager,
                          FingerprintManager.CryptoObject cryptoObject) {

        // A new signal replaces the previous one on each call, even when the permission check
        // below returns early.
        cancellationSignal = new CancellationSignal();

        if (ContextCompat.checkSelfPermission(appContext,
                Manifest.permission.USE_FINGERPRINT) !=
                PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Passes flags 0 and a null handler to authenticate; without the permission nothing is
        // started and no callback fires.
        manager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
    }

}
