/*
 * Asks the server to start a phone-number registration, which leads to a code sent by SMS, and
 * reports a single result to the subclass. The constructor builds the registration body and a POST
 * exchange but doesn't send it; execute sends it. Either the response or cancel ends the request
 * through _onReceivedResult. That method lets only the first outcome through, starts teardown and
 * then calls onReceivedResult. Teardown terminates an exchange that hasn't finished.
 */
package com.misarel.user.core.legacy;

import androidx.annotation.Nullable;

import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.mx.java.refManagement.OwnableScopeObject;
import com.misarel.sdk.androidlib.rest.RestExchange;
import com.misarel.sdk.androidlib.rest.SimpleCallback;
import com.misarel.sdk.androidlib.rest.UtmTags;
import com.misarel.user.api.UserConsent;
import com.misarel.user.api.UserId;
import com.misarel.user.api.UserRegistrationRequest;
import com.misarel.user.core.engine.RegistrationInfo;

import org.springframework.http.HttpMethod;

/**
 * Heeft tot doel om de gebruiker een code per SMS te laten ontvangen.
 */
public abstract class SmsCodeRequest extends OwnableScopeObject {


    private final RestExchange<?,?> restExchange;
    private final String destPhoneNumber;

    private boolean hasReachedEndState;

    /**
     * Builds the request body from the phone number with its country code, the UTM tags and the
     * consent bits, and ties this object to the parent's scope.
     */
    public SmsCodeRequest(IScopeHolder<?> parent, String destPhoneNumber, String countryCode, Integer userConsent, UtmTags utmTags) {
        UserRegistrationRequest user = new UserRegistrationRequest(
                new UserId(UserId.Type.PHONE_NUMBER, destPhoneNumber, countryCode),
                utmTags,
                new UserConsent(
                        userConsent
                )
        );

        RegistrationInfo info = new RegistrationInfo(
                user
        );

        setParent(parent);

        this.destPhoneNumber = destPhoneNumber;

        //noinspection unchecked
        restExchange =
                new RestExchange(RegistrationInfo.class, "2.0" )
                .setRequestBody(info)
                .addPath("/register")
                .setGuestAuthentication()
                .setHttpMethod(HttpMethod.POST)
                .setCallback(new SimpleCallback<RestExchange<?, RegistrationInfo>>() {


                    @Override
                    public void invoke(RestExchange<?, RegistrationInfo> packet) {
                        // A success carries the device code from the response body; any other
                        // outcome reports FAILED_REST_EXCHANGE with no code.
                        if(packet.isSuccessful()) {
                            _onReceivedResult(
                                    SmsCodeRequestResult.Value.SUCCESSFUL,
                                    packet.getResponseBody().getDeviceCode()
                            );
                        } else{
                            _onReceivedResult(
                                    SmsCodeRequestResult.Value.FAILED_REST_EXCHANGE,
                                    null
                            );
                        }
                    }

                });
    }



    /**
     * Delivers at most one result. The flag is set before teardown, so a later response or cancel,
     * or one raised during teardown, is only logged.
     */
    private void _onReceivedResult(SmsCodeRequestResult.Value value, @Nullable String receivedDeviceCode) {
        if (hasReachedEndState) {
            _Log.w("onReceivedResult() --> hasReachedEndState");
            return;
        }
        hasReachedEndState = true;
        destroySafe();

        onReceivedResult(
                new SmsCodeRequestResult(
                        destPhoneNumber,
                        value,
                        receivedDeviceCode
                )
        );
    }

    protected abstract void onReceivedResult(SmsCodeRequestResult result);

    /**
     * Reports CANCELLED unless a result was already given; the teardown that follows stops a
     * pending exchange.
     */
    public final void cancel() {
        _onReceivedResult(
                SmsCodeRequestResult.Value.CANCELLED,
                null
        );
    }

    public final void execute() {
        restExchange.execute();
    }

    @Override
    protected void onDestroyStarting() {
        // Only an exchange that hasn't finished is terminated; a finished one is left alone.
        if (restExchange != null) {
            if (!restExchange.isReady()) {
                restExchange.terminate();
            }
        }
    }
}
