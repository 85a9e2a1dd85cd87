/*
 * Sends a deep copy of a user profile to the server with a PUT and reports the outcome. Callers
 * chain setInstance, an optional setScope, setCallbacks and noStaticEventInvocations, then call
 * execute, which throws if no instance was set. On success the shared static OnSuccessful event
 * gets the stored copy unless it was disabled, and the optional Callbacks object gets its hooks.
 */
package com.misarel.user.core.legacy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.misarel.mx.java.eventUtil.ActionEvent1;
import com.misarel.mx.java.exceptions.NotFullyInitializedException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IActionEvent1;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.sdk.androidlib.rest.RestExchange;
import com.misarel.sdk.androidlib.rest.SimpleCallback;

import lombok.val;

import org.springframework.http.HttpMethod;

public final class UserProfileUpload
{
    /**
     * The private event is the one fired; the public OnSuccessful exposes it to subscribers under
     * a namespace and display name.
     */
    private static final ActionEvent1<UserProfile> onSuccessful = new ActionEvent1<>();
    public static final IActionEvent1<UserProfile> OnSuccessful = onSuccessful.setStaticNamespace(UserProfileUpload.class).setDisplayName("OnSuccessful");

    private boolean noStaticEventInvocations;
    private UserProfile instance;

    @Nullable
    private IScopeHolder<?> scope;

    @Nullable
    private Callbacks callbacks;

    /**
     * Sends the stored copy as a PUT to /user without addresses. Callbacks are only wired when a
     * Callbacks object was set before this call or the static success event is enabled.
     */
    public void execute()
    {
        if(instance == null)
            throw new NotFullyInitializedException("instance == null");

        // Every request carries version "3.0" and withAddress=false, and the body holds the deep
        // copy stored by setInstance.
        val restExchange = new RestExchange<>(UserProfile.class, "3.0")
                .addPath("/user")
                .addParameter("withAddress", false)
                .setHttpMethod(HttpMethod.PUT)
                .setRequestBody(instance)
                .setUserAuthentication();

        if(scope != null)
            restExchange.setScope(scope);

        if(callbacks != null || !noStaticEventInvocations)
        {
            restExchange.setCallback(new SimpleCallback<RestExchange<?, UserProfile>>()
            {
                // Callbacks and the flag are captured when execute runs, so later setter calls
                // don't change this request; instance, by contrast, is read at success time.
                final Callbacks callbacks = UserProfileUpload.this.callbacks;
                final boolean   noStaticEventInvocations = UserProfileUpload.this.noStaticEventInvocations;

                @Override
                public void onFailure(@NonNull Object result)
                {
                    if(this.callbacks != null)
                        this.callbacks.onFailed();
                }

                @Override
                public void onRequest()
                {
                    if(this.callbacks != null)
                        this.callbacks.onRequest();
                }

                @Override
                public void onResponse()
                {
                    if(this.callbacks != null)
                        this.callbacks.onResponse();
                }

                @Override
                public void onSuccess(@NonNull RestExchange<?, UserProfile> _restExchange)
                {
                    // The event gets this builder's stored copy, not the server's response.
                    if(!noStaticEventInvocations)
                        onSuccessful.invoke(UserProfileUpload.this.instance);

                    if(this.callbacks != null)
                        this.callbacks.onSuccessful();
                }
            });
        }

        restExchange.execute();
    }

    public UserProfileUpload noStaticEventInvocations()
    {
        // Turns off the static event for this builder; no method turns it back on.
        this.noStaticEventInvocations = true;
        return this;
    }

    public UserProfileUpload setCallbacks(@Nullable Callbacks callbacks)
    {
        this.callbacks = callbacks;
        return this;
    }

    public UserProfileUpload setInstance(@NonNull UserProfile instance)
    {
        if(instance == null)
            throw new NullArgumentException("arg");

        // Stores a deep copy so edits to the caller's profile after this call don't change what is
        // uploaded.
        this.instance = instance.deepClone();
        return this;
    }

    public UserProfileUpload setScope(@NonNull IScopeHolder<?> scope)
    {
        if(scope == null)
            throw new NullArgumentException("arg");

        this.scope = scope;
        return this;
    }

    /**
     * Every hook is an empty default, so subclasses override only what they need; onFailed is
     * called from the request's onFailure.
     */
    public static abstract class Callbacks
    {
        protected void onFailed() { }
        protected void onRequest() { }
        protected void onResponse() { }
        protected void onSuccessful() { }
    }
}
