/*
 * Registration request passed to UserService.registerUser: a lifecycle-aware callback for the
 * resulting UserProfile that also carries the user id, consent and UTM tags, plus progress hooks.
 * Every other constructor passes nulls for what it lacks into the five-argument one, which hands
 * the lifecycle and APM span to the base callback.
 */
package com.misarel.user.api;

import androidx.lifecycle.Lifecycle;

import com.misarel.mx.java.apm.ApmSpan;
import com.misarel.sdk.androidlib.rest.UtmTags;
import com.misarel.sdk.api.util.LifecycleServiceCallback;

public class UserRegistrationRequest extends LifecycleServiceCallback<UserProfile> {

    public enum State {
        REGISTERING, WAITING_SMS, CONFIRMING, DOWNLOADING, FAILED, FINISHED
    }

    private UserId userId;
    private UserConsent userConsent;
    private UtmTags utmTags;

    public UserRegistrationRequest(UserId userId) {
        this(null, null, userId, null, null);
    }


    public UserRegistrationRequest(UserId userId, UtmTags utmTags, UserConsent userConsent) {
        this(null, null, userId, utmTags, userConsent);
    }

    public UserRegistrationRequest(Lifecycle lifecycle, UserId userId, UtmTags utmTags, UserConsent userConsent) {
        this(lifecycle, null, userId, utmTags, userConsent);
    }

    public UserRegistrationRequest(ApmSpan<?> apmSpan, UserId userId, UtmTags utmTags, UserConsent userConsent) {
        this(null, apmSpan, userId, utmTags, userConsent);
    }

    public UserRegistrationRequest(Lifecycle lifecycle, ApmSpan<?> apmSpan, UserId userId, UtmTags utmTags, UserConsent userConsent) {
        super(lifecycle, apmSpan);
        // A null id becomes new UserId(), an OEM id taken from the device Android id, so getUserId
        // does not return null.
        if (userId == null) {
            this.userId= new UserId();
        }
        else {
            this.userId = userId;
        }
        this.utmTags = utmTags;
        this.userConsent = userConsent;
    }


    public UserConsent getUserConsent() {
        return userConsent;
    }

    public UserId getUserId() {
        return userId;
    }

    public UtmTags getUtmTags() {
        return utmTags;
    }

    /**
     * Does nothing by default; override it to receive State updates. The one-argument form
     * forwards here with a null message.
     */
    public void onProgress(State state, String message) {
        // Do nothing...
    }

    public void onProgress(State state) {
        onProgress(state, null);
    }

}
