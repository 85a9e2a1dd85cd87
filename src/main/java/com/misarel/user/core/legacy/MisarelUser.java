/*
 * Keeps one process-wide user object that caches the signed-in user's profile and addresses, and
 * keeps a persisted integer of A/B flags addressed by bit number 1 to 31. The profile and
 * addresses are fetched from and written to the user REST endpoints. Each request is a
 * RestExchange whose outer callback is a MisarelObjectCallBack. On success it unwraps the response
 * body; on failure it records an error code in lastError and passes that Integer on. Below it,
 * MisarelUserProfileCallBack replaces the cached profile and stamps localTimestamp, which
 * needsRefresh checks, while MisarelUserAddressCallBack merges a returned address into the cached
 * list before the caller's callback runs.
 */
package com.misarel.user.core.legacy;

import android.util.Log;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.misarel.mx.android.AndroidThreadOps;
import com.misarel.mx.android.serializationUtil.PersistentInteger;
import com.misarel.mx.java.LogTag;
import com.misarel.mx.java.StringOps;
import com.misarel.mx.java.data.Empty;
import com.misarel.mx.java.data.RestObject;
import com.misarel.sdk.androidlib.rest.RestExchange;
import com.misarel.sdk.androidlib.rest.SimpleCallback;
import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.javalib.callbacks.ServiceCallback;
import com.misarel.sdk.javalib.callbacks.ServiceFailure;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.http.HttpMethod;
import org.springframework.web.client.HttpStatusCodeException;

public class MisarelUser {
    /**
     * 30 * 60 = 1800; needsRefresh reads its argument as seconds, so passed there this value means
     * half an hour.
     */
    public static final int  DEFAULT_REFRESHTIME     = 30 * 60;
    /**
     * Error codes kept in lastError and handed to failure callbacks; within this class
     * setLastError assigns only NO_AUTH, NO_SERVER, SERVER_ERROR, NO_NETWORK and
     * RESOURCE_NOT_FOUND, and OK comes back only as the initial value or through clearError.
     */
    public static final int  OK                      =  0; // no error
    public static final int  UNKNOWN                 = -1;
    public static final int  NO_AUTH                 =  1;
    public static final int  NO_SERVER               =  2;
    public static final int  SERVER_ERROR            =  3;
    public static final int  NO_NETWORK              =  4;
    public static final int  RESOURCE_NOT_FOUND      =  5;
    public static final int  NO_PAYMENT_METHOD       =  6;
    public static final String PABBLUSER_API_VERSION   =  "3.0";

    private static final String   LOGTAG           = LogTag.create(MisarelUser.class);
    /**
     * Guards the reads and the read-modify-write of abStatus inside the getABstate and setABstate
     * methods.
     */
    private static final Object abStatusLock = new Object();
    /**
     * Bit field of A/B flags persisted in the main preferences under a fixed key, starting at 0
     * and kept non-null; flag number n lives at bit position n-1.
     */
    private static       PersistentInteger  abStatus =
            PersistentInteger.constructNew()
            .setFile(Sdk.env().getMainPrefs())
            .setKey("com.misarel.android.MisarelUser.abStatus")
            .setNonNull()
            .setInitialValue(0);
    /**
     * Created eagerly; get() builds a new one only if this field is ever null.
     */
    private static       MisarelUser singleton = new MisarelUser();

    /**
     * Returns the whole stored bit field, e.g. 5 when flags 1 and 3 are on.
     */
    public  static Integer getABstate() {
        synchronized (abStatusLock) {
            return abStatus.get();
        }
    }
    /**
     * Wraps the caller's callback for address create or update replies: merges the server's copy
     * into the cached profile's address list, then notifies the caller through invoke followed by
     * onSuccess or onFailure.
     */
    private class MisarelUserAddressCallBack extends SimpleCallback<UserAddress> {
        private final SimpleCallback<UserAddress> callback;

        private MisarelUserAddressCallBack(SimpleCallback<UserAddress> callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(UserAddress addressFromServer) {
            List<UserAddress> addressList = MisarelUser.this.getAddressList();

            // With no cached list yet, a new one is attached to the profile so the added address
            // is kept.
            if (addressList == null) {
                addressList = new ArrayList<UserAddress>();
                MisarelUser.this.userProfile.setAddressList(addressList);
            } else {
                // Drop any existing address with the same id before adding the server's version
                for (Iterator<UserAddress> iterator = addressList.iterator(); iterator.hasNext(); ) {
                    UserAddress address = iterator.next();

                    if (address.getId().equals(addressFromServer.getId()))
                        iterator.remove();
                }
            }

            // Added after the removal above, so the server's version ends up last in the list
            // rather than in the old entry's position.
            addressList.add(addressFromServer);

            // invoke gets the address, or null on failure, before the typed success or failure
            // method runs, so callers listening on either are reached.
            callback.invoke(addressFromServer);
            callback.onSuccess(addressFromServer);
        }

        @Override
        public void onFailure(Object packet) {
            callback.invoke(null);
            callback.onFailure(packet);
        }
    }

    /**
     * Delivers a profile reply to one of two kinds of listener; each constructor sets only one of
     * the two fields, and if the argument given was null only the cache is updated.
     */
    private class MisarelUserProfileCallBack extends SimpleCallback<UserProfile> {
        private final ServiceCallback<UserProfile> serviceCallback;
        private final SimpleCallback<UserProfile>   callback;

        private MisarelUserProfileCallBack(ServiceCallback<UserProfile> serviceCallback) {
            this.callback = null;
            this.serviceCallback = serviceCallback;
        }

        private MisarelUserProfileCallBack(SimpleCallback<UserProfile> callback) {
            this.callback = callback;
            this.serviceCallback = null;
        }

        @Override
        public void onSuccess(UserProfile userProfile) {
            // Keep the known addresses when the response carries none
            if (userProfile.getAddressList() == null)
                userProfile.setAddressList(MisarelUser.this.getAddressList());

            // Replaces the whole cached profile and stamps the time, so needsRefresh measures age
            // from the latest successful fetch or update.
            MisarelUser.this.userProfile = userProfile;
            localTimestamp = System.currentTimeMillis();
            if (callback != null) {
                callback.invoke(userProfile);
                callback.onSuccess(userProfile);
            } else if (serviceCallback != null) {
                serviceCallback.onSuccess(userProfile);
            }
        }

        @Override
        public void onFailure(Object packet) {
            if (callback != null) {
                callback.invoke(null);
                callback.onFailure(packet);
            } else  if (serviceCallback != null) {
                // The failure packet is the Integer error code that MisarelObjectCallBack passes on.
                serviceCallback.onFailure(new ServiceFailure(((Integer)packet)));
            }
        }
    }

    /**
     * Reads flag number bit (1 to 31) from the stored field; e.g. bit 3 on a value of 5 shifts
     * right by 2 to get 1 and returns true, while 0 or 32 return false.
     */
    public static boolean getABstate(int bit) {
        synchronized (abStatusLock) {
            if (bit > 31 || bit < 1)
                return false;
            return ((abStatus.get() >> (bit-1)) & 0x01) != 0;
        }
    }

    /**
     * Must be called on the main thread. Sets or clears flag number bit, then reports the whole
     * new field to RestExchange; bits outside 1 to 31 return before any change or report. E.g.
     * setting bit 3 on 1 uses mask 4 and stores 5; clearing it on 5 stores 1.
     */
    public static void setABstate(int bit, boolean value) {
        AndroidThreadOps._assertIsOnMain();
        synchronized (abStatusLock) {
            if (bit > 31 || bit < 1)
                return;
            int mask = 1 << (bit - 1);
            abStatus.set((abStatus.get() & ~mask) | (value?mask:0));
        }
        RestExchange.setABState(abStatus.get());
    }

    /**
     * Rejects bits outside 1 to 31, then asks the cached profile for option bit-8, so bit 9 checks
     * option 1.
     */
    public static boolean getABserver(int bit) {
        if (bit > 31 || bit < 1)
            return false;
        return get().userProfile.checkOption(bit-8);
    }

    public static MisarelUser get() {
        if (singleton == null) {
            singleton = new MisarelUser();
        }
        return singleton;
    }

    private RestExchange<?, ?> refreshUserThread;

    private Long localTimestamp;

    @JsonIgnore private int lastError = OK;

    private final List<SimpleCallback<UserProfile>> userCallbackList = new ArrayList<>();

    private UserProfile userProfile = new UserProfile();

    /**
     * Turns a failed exchange into one of the codes above. An HTTP error is read as
     * HttpStatusCodeException, with 404 giving RESOURCE_NOT_FOUND, 401 NO_AUTH and any other
     * status SERVER_ERROR. Timeouts and no server give NO_SERVER, no internet NO_NETWORK, a
     * missing login NO_AUTH, and every other state SERVER_ERROR.
     */
    private void setLastError(RestExchange<?, ?> packet) {
        switch (packet.getState()) {
            case HTTP_ERROR:
                switch (((HttpStatusCodeException)packet.getException()).getStatusCode()) {
                    case NOT_FOUND:
                        lastError = RESOURCE_NOT_FOUND;
                        break;
                    case UNAUTHORIZED : // 401
                        lastError = NO_AUTH;
                        break;
                    default:
                        lastError = SERVER_ERROR;
                        break;
                }
                break;
            case TIMEOUT_NO_ANSWER :
            case TIMEOUT_NO_SERVER :
            case NO_SERVER         :
                lastError = NO_SERVER;
                break;
            case NO_INTERNET       :
                lastError = NO_NETWORK;
                break;
            case NO_AUTH           :
                lastError = NO_AUTH;
                break;
            default:
                lastError = SERVER_ERROR;
                break;
        }
    }

    /**
     * Resets to OK; successful requests never reset it, so callers clear it themselves after
     * handling a failure.
     */
    public void clearError() {
        this.lastError = OK;
    }

    /**
     * Sends DELETE /user/address with the id as the addressId parameter. The cached address list
     * is left as it is, and the callback gets the response body or the lastError code.
     */
    public void deleteUserAddress(Integer addressId, SimpleCallback<Void> callback) {
        new RestExchange<>(Empty.class)
                .addPath("/user/address")
                .setHttpMethod(HttpMethod.DELETE)
                .addParameter("addressId", addressId)
                .setUserAuthentication()
                .setCallback(new MisarelObjectCallBack(callback))
                .execute();
    }

    @Nullable
    public List<UserAddress> getAddressList() {
        return userProfile == null  ? null : userProfile.getAddressList();
    }

    public int getLastError(){
        return lastError;
    }

    @Nullable
    public UserAddress getPrimaryAddress() {
        return userProfile == null ? null : userProfile.getPrimaryAddress();
    }

    @Nullable
    public UserProfile getUserProfile()
    {
        return userProfile;
    }

    /**
     * True when nothing has been fetched yet or the last fetch is older than requestAge seconds;
     * e.g. with 1800 the stamp must be more than 1,800,000 ms old.
     */
    public boolean needsRefresh(int requestAge) {
        return localTimestamp == null || localTimestamp + requestAge * 1000L < System.currentTimeMillis();
    }

    /**
     * Fetches only when needsRefresh says so; otherwise it answers at once from the cache with
     * invoke and then onSuccess, so the callback runs before this returns.
     */
    public void refreshUser(@Nullable SimpleCallback<UserProfile> callback, int requestAge) {
        if (needsRefresh(requestAge)) {
            refreshUser(callback);
        } else if (callback != null) {
            callback.invoke(userProfile);
            callback.onSuccess(userProfile);
        }
    }

    /**
     * Fills in "NL" when the country code is null or empty, which changes the caller's object. A
     * null id means a new address and is sent with POST, an existing one with PUT. The reply is
     * merged into the cache by MisarelUserAddressCallBack.
     */
    public void updateUserAddress(UserAddress userAddress, SimpleCallback<UserAddress> callback) {
        if (StringOps.isNullOrEmpty(userAddress.getIsoCountryCode()))
            userAddress.setIsoCountryCode("NL");
        new RestExchange<>(UserAddress.class, PABBLUSER_API_VERSION)
                .addPath("/user/address")
                .setHttpMethod(userAddress.getId() == null ? HttpMethod.POST : HttpMethod.PUT)
                .setRequestBody(userAddress)
                .setUserAuthentication()
                .setCallback(new MisarelObjectCallBack(new MisarelUserAddressCallBack(callback)))
                .execute();
    }

    /**
     * PUTs the profile to /user with withAddress false; if the reply has no address list, the
     * profile callback keeps the cached one, and the reply then becomes the cached profile.
     */
    public void updateUserProfile(UserProfile userProfileUpdate, ServiceCallback<UserProfile> serviceCallback) {
        new RestExchange<>(UserProfile.class, PABBLUSER_API_VERSION)
                .addPath("/user")
                .addParameter("withAddress", false)
                .setHttpMethod(HttpMethod.PUT)
                .setRequestBody(userProfileUpdate)
                .setUserAuthentication()
                .setCallback(new MisarelObjectCallBack(new MisarelUserProfileCallBack(serviceCallback)))
                .execute();
    }

    /**
     * Same GET as the public overload, but for a ServiceCallback, whose failure receives a
     * ServiceFailure built from the error code.
     */
    private void refreshUser(ServiceCallback<UserProfile> serviceCallback) {
        new RestExchange<>(UserProfile.class, PABBLUSER_API_VERSION )
                .addPath("/user")
                .addParameter("withAddress", true)
                .setHttpMethod(HttpMethod.GET)
                .setUserAuthentication()
                .setCallback(new MisarelObjectCallBack(new MisarelUserProfileCallBack(serviceCallback)))
                .execute();
    }

    /**
     * GETs /user with addresses included; on success the result replaces the cached profile, and
     * with a null callback the call only refreshes the cache.
     */
    public void refreshUser(@Nullable SimpleCallback<UserProfile> callback) {
        new RestExchange<>(UserProfile.class, PABBLUSER_API_VERSION )
                .addPath("/user")
                .addParameter("withAddress", true)
                .setHttpMethod(HttpMethod.GET)
                .setUserAuthentication()
                .setCallback(new MisarelObjectCallBack(new MisarelUserProfileCallBack(callback)))
                .execute();
    }

    /**
     * Outer callback for every exchange here: on success it unwraps the response body; on failure
     * it logs the exception message, records lastError and passes that Integer to the inner
     * callback's onFailure.
     */
    private class MisarelObjectCallBack<ResponseClass extends RestObject> extends SimpleCallback<RestExchange<?, ResponseClass>> {
        private final SimpleCallback<ResponseClass> callback;
        private MisarelObjectCallBack(SimpleCallback<ResponseClass> callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(RestExchange<?, ResponseClass> packet) {
            ResponseClass responseBody = packet.getResponseBody();
            callback.onSuccess(responseBody);
        }

        @Override
        public void onFailure(Object packet) {
            RestExchange<?, ?> exchange = (RestExchange<?, ?>) packet;
            Log.i(LOGTAG, exchange.getResponseClass().getSimpleName() +": download failed: " + exchange.getException().getMessage());
            MisarelUser.this.setLastError(exchange);
            // The code passed on is the one just stored, so lastError and the failure packet
            // agree.
            callback.onFailure(lastError);
        }
    }
}
