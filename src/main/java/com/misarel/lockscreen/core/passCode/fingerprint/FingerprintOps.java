/*
 * Decides which fingerprint unlock mode applies and builds the crypto object that a fingerprint
 * authentication needs. evaluateEmployedMode runs a chain of checks (feature preference,
 * debuggable build, API level, sensor presence, enrolled fingerprints) and returns DISABLED at the
 * first one that fails. Past those checks, a persisted debug toggle can force DOUBLE_STAGE;
 * otherwise a secure device gives SINGLE_STAGE, with DOUBLE_STAGE as the fallback.
 * produceCryptoObject generates an AES key in the Android keystore, wraps an encrypting cipher,
 * and turns checked security and IO failures into one exception type.
 */
package com.misarel.lockscreen.core.passCode.fingerprint;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.LockScreenAppEnvOps;
import com.misarel.lockscreen.core.configs.IDebugControlGroup;
import com.misarel.mx.android.ContextOps;
import com.misarel.mx.android.serializationUtil.PersistentBoolean;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.init.InvokeOnInit;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

final class FingerprintOps
{
    /**
     * The alias under which the key is generated and then read back.
     */
    private static final String KEYSTORE_ALIAS = "com.misarel.android.lockScreen.passCode.fingerprint.FingerprintOps.KEYSTORE_ALIAS";

    /**
     * Thrown only by produceCryptoObject and always carries the underlying security or IO
     * exception as its cause.
     */
    public static final class CryptoObjectProductionFailureException extends Exception
    {
        private CryptoObjectProductionFailureException(final Exception underlyingCause)
        {
            super(underlyingCause);
        }
    }

    /**
     * Persisted in the main preferences, defaults to false, and is flipped through the debug
     * toggle registered in debugUtil_onInit.
     */
    private static final PersistentBoolean debugUtil_doubleStageUnlockOnly =
            PersistentBoolean.constructNew().setFile(LockScreenAppEnv.get().MainPrefs).setKey("com.misarel.android.lockScreen.passCode.fingerprint.FingerprintOps.doubleStageUnlockOnly").setNonNull().setInitialValue(false);

    @TargetApi(Build.VERSION_CODES.M)
    private static FingerprintManager.CryptoObject _produceCryptoObject()
            throws GeneralSecurityException, IOException
    {
        // Refuses to build a key when evaluateEmployedMode gives DISABLED.
        if (evaluateEmployedMode() == FingerprintUnlockMode.DISABLED)
        {
            throw new InvalidOperationException("evaluateEmployedMode() == FingerprintUnlockMode.DISABLED");
        }

        final KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);

        final KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES , "AndroidKeyStore");

        // The key is used with CBC and PKCS7 for both encryption and decryption, and user
        // authentication is required before it can be used.
        keyGenerator.init(
                new KeyGenParameterSpec.Builder(KEYSTORE_ALIAS,
                        KeyProperties.PURPOSE_ENCRYPT |
                                KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                        .setUserAuthenticationRequired(true)
                        .setEncryptionPaddings(
                                KeyProperties.ENCRYPTION_PADDING_PKCS7)
                        .build());
        // A key is generated under the same alias on every call.
        keyGenerator.generateKey();

        keyStore.load(null);
        // The transformation string is built from the same constants as the key spec so the cipher
        // matches the key, giving AES/CBC/PKCS7Padding.
        final Cipher cipher = Cipher.getInstance(

                KeyProperties.KEY_ALGORITHM_AES + "/"
                        + KeyProperties.BLOCK_MODE_CBC + "/"
                        + KeyProperties.ENCRYPTION_PADDING_PKCS7);

        // The cipher is initialised for encryption with the stored key, and the returned
        // CryptoObject wraps it for authentication.
        cipher.init(Cipher.ENCRYPT_MODE,
                keyStore.getKey(KEYSTORE_ALIAS, null));
        return new FingerprintManager.CryptoObject(cipher);
    }

    @InvokeOnInit.Late
    private static void debugUtil_onInit()
    {
        LockScreenAppEnv.getLockScreenDebugConfig().debugControlManager.registerToggle(
                IDebugControlGroup.LOCK_SCREEN, "Double-Stage Fingerprint Unlock Only", debugUtil_doubleStageUnlockOnly);
    }

    /**
     * The preference and build checks run before the API level check, so FingerprintManager is
     * fetched only on API 23 or higher. Example: feature on, debuggable build, API 28, a sensor
     * with enrolled fingers and the toggle off gives SINGLE_STAGE with a secure lock screen and
     * DOUBLE_STAGE without one.
     */
    public static FingerprintUnlockMode evaluateEmployedMode()
    {
        if (!FingerprintPrefs.IsFeatureEnabled.get())
        {
            return FingerprintUnlockMode.DISABLED;
        }

        if (!LockScreenAppEnvOps.isDebuggable())
        {
            return FingerprintUnlockMode.DISABLED;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            return FingerprintUnlockMode.DISABLED;
        }

        final FingerprintManager fingerprintManager = (FingerprintManager) LockScreenAppEnv.getApplication().getSystemService(Context.FINGERPRINT_SERVICE);
        if (!fingerprintManager.isHardwareDetected())
        {
            return FingerprintUnlockMode.DISABLED;
        }
        if (!fingerprintManager.hasEnrolledFingerprints())
        {
            return FingerprintUnlockMode.DISABLED;
        }

        // The debug toggle overrides the secure-device check but not the disabling checks above
        // it.
        if (debugUtil_doubleStageUnlockOnly.get()) { return FingerprintUnlockMode.DOUBLE_STAGE; }

        if (ContextOps.getKeyguardManagerFrom(LockScreenAppEnv.getApplication()).isDeviceSecure())
        {
            return FingerprintUnlockMode.SINGLE_STAGE;
        }
        else
        {
            return FingerprintUnlockMode.DOUBLE_STAGE;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static FingerprintManager.CryptoObject produceCryptoObject() throws CryptoObjectProductionFailureException
    {
        try
        {
            return _produceCryptoObject();
        }
        catch (final GeneralSecurityException | IOException e)
        {
            throw new CryptoObjectProductionFailureException(e);
        }
    }
}
