/*
 * Registration payload sent as JSON: the no-arg constructor fills partner, device, app and library
 * details from the SDK configuration and environment, and every other constructor chains to it
 * before adding user or verification fields. userKey and verificationKey are set by no constructor
 * here, so they only get values through deserialization. setVerificationCode decrypts an incoming
 * code once when a key is present.
 */
package com.misarel.user.core.engine;

import android.os.Build;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.misarel.mx.java.data.Loggable;
import com.misarel.mx.java.data.RestObject;
import com.misarel.sdk.androidlib.encryption.AESUtil;
import com.misarel.sdk.androidlib.env.AppInfo;
import com.misarel.sdk.androidlib.env.LibInfo;
import com.misarel.sdk.androidlib.rest.UtmTags;
import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.api.SdkProperties;
import com.misarel.sdk.api.SdkRegistration;
import com.misarel.user.api.UserRegistrationRequest;

public class RegistrationInfo implements RestObject {

    public static final String API_VERSION = "4.0";

    @JsonProperty
    @Loggable
    private Integer userKey;

    /**
     * The partner key identifying the partnership this SDK is installed through
     */
    @JsonProperty
    private String partnerKey;

    /**
     * The registration id identifying which registration the SDK is using
     */
    @JsonProperty
    private Integer registrationId;

    /**
     * The Android ID of the user's device
     */
    @JsonProperty
    private String deviceCode;

    /**
     * A unique server key
     */
    @JsonProperty
    private String simHash;

    @JsonProperty
    private String brand;

    @JsonProperty
    private String model;

    @JsonProperty
    private AppInfo appInfo;

    @JsonProperty
    private LibInfo libInfo;

    @JsonProperty
    private String serverKey;

    @JsonProperty
    private String installId;

    /**
     * The user's ID
     */
    @JsonProperty
    @Loggable
    private String oemId;

    @JsonProperty
    private UtmTags utmTags;

    @JsonProperty
    private Integer consent;

    @JsonProperty
    private Integer referralId;

    @JsonProperty
    private String message;

    @JsonProperty
    private String exception;

    @JsonProperty
    @Loggable
    private Integer deviceId;

    @JsonProperty
    private String verificationCode;

    /**
     * Key used to decrypt the verification code
     */
    @JsonProperty
    private String verificationKey;

    /**************** GETTERS/SETTERS ****************/

    public String getDeviceCode() {
        return deviceCode;
    }

    public Integer getDeviceId() {
        return deviceId;
    }

    public String getOemId() {
        return oemId;
    }

    public Integer getUserKey() {
        return userKey;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public String getVerificationKey() { return verificationKey; }

    /**
     * Decrypts the given code with the stored key, then clears the key, so only the first call
     * after a key arrives decrypts; later calls, or calls with no key, store the code as given. If
     * AESUtil.decrypt throws, the exception propagates and both fields stay unchanged, because the
     * assignments run only after decrypt returns.
     */
    public void setVerificationCode(String verificationCode) throws Exception {
        if(this.verificationKey != null) {
            this.verificationCode = AESUtil.decrypt(this.verificationKey, verificationCode);
            this.verificationKey = null;
        } else {
            this.verificationCode = verificationCode;
        }
    }

    /**************** CONSTRUCTORS ****************/

    public RegistrationInfo() {
        // partnerKey and registrationId both come from this one registration object.
        SdkRegistration regInfo = Sdk.conf().getProperty(SdkRegistration.class);
        partnerKey = regInfo.getPartnerKey();
        registrationId = regInfo.getRegistrationId();
        deviceCode = Sdk.env().getAndroidId();
        simHash = Sdk.priv().getUniqueServerKey();
        brand = Build.BRAND;
        model = Build.MODEL;
        appInfo = Sdk.env().getAppInfo();
        libInfo = Sdk.env().getLibInfo();
        serverKey = Sdk.conf().getProperty(SdkProperties.SERVER_KEY);
        // A failure reading the install id is swallowed, leaving installId null so construction
        // still succeeds.
        try {
            installId = Sdk.priv().getInstallId();
        } catch (Exception ignored) { }
    }


    public RegistrationInfo(String oemId, UtmTags utmTags, Integer consent) {
        // Chaining first means the device and app fields are filled before the user fields are
        // added.
        this();

        this.oemId = oemId;
        this.utmTags = utmTags;
        this.consent = consent;
    }

    public RegistrationInfo(UserRegistrationRequest request) {
        this();

        // The user id must be non-null, since toString is called on it directly and nothing
        // catches a failure here.
        this.oemId = request.getUserId().toString();
        this.utmTags = request.getUtmTags();
        // Any failure reading consent, such as a null consent object, is swallowed and leaves
        // consent null.
        try {
            this.consent = request.getUserConsent().getValue();
        } catch (Exception ignored) { }
    }


    public RegistrationInfo(Integer deviceId, String verificationCode) {
        this();

        // The code is assigned directly, bypassing the decryption in setVerificationCode, and
        // verificationKey stays null.
        this.deviceId = deviceId;
        this.verificationCode = verificationCode;
    }

}
