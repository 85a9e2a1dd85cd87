/*
 * Holds a username and password, turning them into an HttpBasicAuthentication according to one of
 * the authorization type constants. NONE yields no header and BASIC sends the pair unchanged.
 * Every other type builds a device-bound form from a device id and a unique key. LEGACY uses the
 * device id and a hash of the SIM serial; the rest use the Android id and a random key kept in the
 * main preferences.
 */
package com.misarel.sdk.core.server;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.misarel.mx.android.serializationUtil.PersistentString;
import com.misarel.sdk.api.Sdk;

import java.security.SecureRandom;

import org.springframework.http.HttpBasicAuthentication;

public class ServerCredentials {

    /**
     * Authorization type codes, as stored in A_Servers.authorizationType and passed to
     * getBasicAuthentication.
     */
    public static final int NONE = 0;
    public static final int BASIC = 1;
    public static final int MISAREL_LEGACY = 2;
    public static final int MISAREL_NEW = 3;
    public static final int MISAREL_CRYPT = 4;
    public static final int MISAREL_TOKEN = 5;

    Integer authorizationType;
    String password;
    String username;

    public ServerCredentials(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public ServerCredentials(String username, String password, Integer authtype) {
        this(username, password);
        this.authorizationType = authtype;
    }

    /**
     * Built once per process by getUniqueKey, under its lock.
     */
    private static PersistentString randomSimHash;

    public static String getSimHash() {
        String simHash = null;
        try {
            String simSerial = ((TelephonyManager) Sdk.env().getApplication().getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
            if (simSerial == null)
                simHash = null;
            else {
                // Makes the hash non-negative, pads values under 1000000 by OR-ing a high bit,
                // then keeps six digits, e.g. 12345 becomes 1060921, giving "106092".
                int hashCode = simSerial.hashCode();
                if (hashCode < 0)
                    hashCode = -hashCode;
                simHash = Integer.toString(hashCode < 1000000 ? (hashCode | 0x100000) : hashCode).substring(0, 6);
            }
        } catch (Exception e) {
        }
        return simHash;
    }

    public static synchronized String getUniqueKey() {
        // The value lies between 67108864 and 2147483646, i.e. above 36^5 and below 36^6, so it
        // always has six base-36 digits.
        String key = Integer.toString(new SecureRandom().nextInt(0x7BFFFFFF) + 0x4000000, 36);
        // The fresh key only serves as the initial value when the persistent string is first
        // built; later calls discard it.
        if (randomSimHash == null)
            randomSimHash = (PersistentString) PersistentString.constructNew()
                    .setFile(Sdk.env().getMainPrefs())
                    .setKey("com.misarel.android.appUtil.EnvironmentOps.randomSimHash")
                    .setNullable()
                    .setInitialValue(key);
        return randomSimHash.get();
    }


    public Integer getAuthorizationType() {
        return authorizationType;
    }

    public HttpBasicAuthentication getBasicAuthentication() {
        return getBasicAuthentication(authorizationType);
    }

    public String getUsername() {
        return username;
    }

    public boolean isEmpty() {
        // Null or zero-length username or password both count as empty.
        return username == null || username.length() == 0 || password == null || password.length() == 0;
    }

    /**
     * Builds the basic authentication header for the given authorization type
     */
    public HttpBasicAuthentication getBasicAuthentication(Integer useToken) {
        // No type counts as MISAREL_NEW, as for stored rows with no authorizationType.
        if (useToken == null)
            useToken = ServerCredentials.MISAREL_NEW;
        if (useToken == ServerCredentials.NONE)
            return null;
        else if (useToken == ServerCredentials.BASIC)
            return new HttpBasicAuthentication(username, password);
        else {

            // LEGACY falls back to "NODEV" and "NOSIM" only when the calls throw; getSimHash
            // returns null instead of throwing, so uniqueKey can be null.
            String deviceId;
            String uniqueKey;
            if (useToken == ServerCredentials.MISAREL_LEGACY) {
                deviceId = "NODEV";
                try {
                    deviceId = Sdk.env().getDeviceId();
                } catch (Exception e) {
                }
                uniqueKey = "NOSIM";
                try {
                    uniqueKey = getSimHash();
                } catch (Exception e) {
                }
            } else {
                deviceId = Sdk.env().getAndroidId();
                uniqueKey = getUniqueKey();
            }

            // Missing credentials, or a username or device id shorter than six characters, switch
            // to a guest form built from the device id, the install id and the unique key.
            if (isEmpty() || username.length() < 6 || deviceId == null || deviceId.length() < 6)
                return new HttpBasicAuthentication("##" + deviceId + "-" + Sdk.priv().getInstallId(), "##" + uniqueKey);
            else {
                // The password becomes the last six characters of the device id, then the
                // password, "##" and the key, e.g. "123456pw##k1x2y3".
                return new HttpBasicAuthentication(username, deviceId.substring(deviceId.length() - 6) + password + "##" + uniqueKey);
            }
        }

    }

}
