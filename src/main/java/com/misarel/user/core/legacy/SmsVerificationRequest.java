/*
 * Sends an SMS code back to the server with a PUT to /register and reports whether it was
 * accepted, with the user key on success. The exchange is built in the constructor and sent by
 * execute. The first response tears this object down and then calls onResultReceived once, and
 * teardown terminates an unfinished exchange.
 */
package com.misarel.user.core.legacy;

import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.mx.java.refManagement.OwnableScopeObject;
import com.misarel.sdk.androidlib.rest.RestExchange;
import com.misarel.sdk.androidlib.rest.SimpleCallback;
import com.misarel.user.core.engine.RegistrationInfo;

import org.springframework.http.HttpMethod;

public abstract class SmsVerificationRequest extends OwnableScopeObject {


    /**
     * The request body carries only the SMS code, with no user data.
     */
    public SmsVerificationRequest(IScopeHolder parent, String associatedSmsCode) {
        setParent(parent);
        this.associatedSmsCode = associatedSmsCode;

        RegistrationInfo request = new RegistrationInfo(null, associatedSmsCode);

        //noinspection unchecked
        restExchange = new RestExchange(RegistrationInfo.class, "1.0")
                .addPath("/register")
                .setRequestBody(request)
                .setGuestAuthentication()
                .setHttpMethod(HttpMethod.PUT)
                .setCallback(new SimpleCallback<RestExchange<?, RegistrationInfo>>() {
                    @Override
                    public void invoke(RestExchange<?, RegistrationInfo> packet) {
                        onPacketReceived(packet);
                    }
                });
    }

    private void onPacketReceived(RestExchange<?, RegistrationInfo> packet) {
        // Once teardown has begun, whether from here or from elsewhere, the response is dropped
        // and no result is given.
        if (hasDisposalStarted()) {
            _Log.d("onPacketReceived(...) --> isDestroyed()");
            return;
        }

        // Teardown starts before the result is delivered, so a repeated response is stopped by the
        // check above.
        destroySafe();
        // The user key from the response becomes the result's user id; a failure carries null.
        if (packet.isSuccessful()) {
            onResultReceived(new SmsVerificationResult(
                    associatedSmsCode,
                    true,
                    packet.getResponseBody().getUserKey()
            ));
        } else {
            onResultReceived(new SmsVerificationResult(
                    associatedSmsCode,
                    false,
                    null
            ));
        }
    }


    /**
     * De SMS-code waar deze service naar op zoek is.
     */
    private final String associatedSmsCode;

    /**
     * The {@link RestExchange} used while this {@link SmsVerificationRequest} is busy.
     */
    private final RestExchange<?,?> restExchange;

    protected abstract void onResultReceived(SmsVerificationResult result);


    public final void execute() {
        restExchange.execute();
    }

    @Override
    protected void onDestroyStarting() {
        if (restExchange != null) {
            if (!restExchange.isReady()) {
                restExchange.terminate();
            }
        }
    }

    @Override
    public String toString() {
        return SmsVerificationRequest.class.getSimpleName()
                + " for "
                + "SMS-code '"
                + associatedSmsCode
                + "'.";
    }
}
