/*
 * Runs one user registration from start to finish: the constructor asks the engine to register,
 * then either waits for an SMS code or confirms straight away, and after confirmation downloads
 * the profile and hands the client a UserProfileImpl. runningService always holds the handle of
 * the step in flight, so terminate cancels whatever is pending; state records the last progress
 * reported and is tagged on failures. Phone-number ids arm an SmsReceiver whose retrieved message
 * is parsed into a code, with one retry when the code is rejected. Every ending path closes the
 * trace span and detaches from the client.
 */
package com.misarel.user.core.services;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.misarel.mx.java.apm.ApmSpanType;
import com.misarel.mx.java.apm.ApmTag;
import com.misarel.mx.java.apm.ApmTopSpan;
import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.javalib.callbacks.ServiceCallback;
import com.misarel.sdk.javalib.callbacks.ServiceFailure;
import com.misarel.sdk.javalib.callbacks.ServiceHandle;
import com.misarel.sdk.javalib.callbacks.ServiceResult;
import com.misarel.sdk.javalib.data.ObservableWrapper;
import com.misarel.user.api.UserProperties;
import com.misarel.user.api.UserRegistrationRequest;
import com.misarel.user.core.engine.RegistrationInfo;
import com.misarel.user.core.engine.ServerUserProfile;
import com.misarel.user.core.engine.UserEngine;

import org.apache.commons.lang3.RegExUtils;

//
// Sequence of states and callbacks:
//
// UserRegistrationRequest.State.REGISTERING
//        |
//        V
// UserRegistrationRequest.State.WAITING_SMS
//        |
//        V
// UserRegistrationRequest.State.CONFIRMING
//        |
//        V
// UserRegistrationRequest.State.DOWNLOADING
//        |
//        V
// UserRegistrationRequest.onSuccess(UserProfile) // or any onFailure below
//
//
// At any moment:
// UserRegistrationRequest.onFailure(ServiceFailure)
//
public class UserRegistration implements LifecycleObserver, ServiceHandle<String> {

    /**
     * Receives progress, success and failure callbacks and is also where the user id is read.
     */
    private UserRegistrationRequest clientRequest;
    private UserEngine engine;

    /**
     * Trace span for the whole registration; failure paths close it before calling terminate,
     * which then leaves it alone.
     */
    private ApmTopSpan apmSpan;
    /**
     * Replaced at each step and set to null once that step reports back, so terminate does not
     * cancel a finished call.
     */
    private ServiceHandle<?> runningService;
    private UserRegistrationRequest.State state;

    /**
     * Set only for phone-number ids; the SMS handler uses it and clears it when its flow ends.
     */
    private SmsReceiver smsReceiver;

    // State control and sanity check
    private boolean busy;


    public UserRegistration(UserEngine engine, UserRegistrationRequest request) {

        busy = !busy ? true : teminateAndTrue();
        this.engine = engine;
        this.clientRequest = request;

        // Registers as a lifecycle observer so onClientDestroy runs when the client is destroyed;
        // terminate removes it.
        clientRequest.addObserver(this);

        // Reusing the client's trace parent puts this transaction in the caller's trace; otherwise
        // null is passed.
        String traceId = clientRequest.getSpan() != null ? clientRequest.getSpan().getTraceParent() : null;

        apmSpan = Sdk.events().openTrace(traceId)
                .startTransaction(this, ApmSpanType.REGISTRATION, "User Registration");

        clientRequest.onProgress(state = UserRegistrationRequest.State.REGISTERING);

        // The SMS handler later calls retrieve on this receiver, so it must be armed here for
        // phone-number ids.
        if (request.getUserId().isPhoneNumber())
            smsReceiver = SmsReceiver.get()
                    .arm(Sdk.env().getContext(), apmSpan);

        runningService = engine.startRegistration(request, new ServiceCallback<RegistrationInfo>() {
            @Override
            public void onFailure(ServiceFailure fe) {
                runningService = null;
                apmSpan.addError(fe.getThrowable());
                apmSpan.failure("Initial Registration failed", ApmTag.state(state));
                terminate();
                request.onFailure(fe);
            }

            @Override
            public void onSuccess(RegistrationInfo result) {

                // Now waiting for SMS, if supported we start listening for the confirmation Code
                if (request.getUserId().isPhoneNumber()) {
                    // The SMS step reports progress itself and forwards its outcome to a new
                    // ConfirmationResultHandler.
                    runningService = new SmsConfirmationHandler(result, new ConfirmationResultHandler());

                } else {
                    clientRequest.onProgress(state = UserRegistrationRequest.State.CONFIRMING);
                    runningService = engine.confirmRegistration(
                            result, new ConfirmationResultHandler(), apmSpan);
                }
            }

        }, apmSpan);
    }

    private String extractCode(String message) {
        // Keeps group 3, a whole message that is one lowercase alphanumeric token, optionally in
        // single quotes; any other message gives an empty string.
        String code = RegExUtils.replacePattern(message, "^(('?([a-z0-9]+)'?)|([\\s\\S]*))$", "$3");
        if(code.length() < 6)
            code = RegExUtils.replacePattern(message, "(^.*?'([a-z0-9]*?)'[\\s\\S]* ([a-zA-Z0-9+\\/]+)$)|(^.*$)", "$2");
        return code;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onClientDestroy() {
        terminate(ServiceResult.CLIENT_LIFECYCLE_ENDED);
    }

    @Override
    public void terminate(ServiceResult sr) {

        // Teardown order: detach from the client, release the SMS receiver, cancel the pending
        // step, then close the span.
        clientRequest.removeObserver(this);

        if (smsReceiver != null) {
            smsReceiver.unarm();
            smsReceiver = null;
        }

        if (runningService != null) {
            runningService.terminate();
            runningService = null;
        }

        // A span already closed by a failure callback is not closed again; a null or OK result
        // counts as success.
        if (apmSpan != null && !apmSpan.isClosed())
            if (sr != null && sr != ServiceResult.OK)
                apmSpan.failure(sr.getDescription());
            else apmSpan.success();

        busy = false;
    }

    @Override
    public void send(String smsCode) {
        // Codes typed by the user only take effect while the SMS step is running; at any other
        // step they are ignored.
        if (runningService instanceof SmsConfirmationHandler)
            ((SmsConfirmationHandler) runningService).send(smsCode);
    }

    private class SmsConfirmationHandler implements ServiceHandle<String> {

        private ServiceHandle<?> runningService;
        /**
         * Allows two confirmation tries: the first NO_AUTHORIZATION decrements to 1 and re-arms
         * for another SMS, the second fails since 1 is not greater than 1.
         */
        private int attempts = 2;

        SmsConfirmationHandler(RegistrationInfo result, ConfirmationResultHandler resultHandler) {

            // Now waiting for SMS, if supported we start listening for the confirmation Code
            clientRequest.onProgress(state = UserRegistrationRequest.State.WAITING_SMS);
            smsReceiver.retrieve(new ServiceCallback<String>() {
                @Override
                public void onFailure(ServiceFailure fe) {
                    // Clearing the receiver here means the outer terminate will not unarm it
                    // again.
                    smsReceiver = null; resultHandler.onFailure(fe);
                }

                @Override
                public void onSuccess(String smsMessage) {

                    String code = extractCode(smsMessage);

                    // Confirm the received code
                    clientRequest.onProgress(state = UserRegistrationRequest.State.CONFIRMING, code);

                    try {
                        // Any exception from setting the code or starting confirmation is reported
                        // as OPERATION_FAILED.
                        result.setVerificationCode(code);

                        runningService = engine.confirmRegistration(result, new ConfirmationResultHandler() {
                            @Override
                            public void onFailure(ServiceFailure fe) {

                                // Keep trying
                                if(fe.getError() == ServiceResult.NO_AUTHORIZATION && attempts > 1) {
                                    attempts--;
                                    smsReceiver.arm(Sdk.env().getContext(), apmSpan).retry();

                                } else {
                                    smsReceiver = null; resultHandler.onFailure(fe);
                                }
                            }

                            @Override
                            public void onSuccess(RegistrationInfo result) {
                                smsReceiver = null; resultHandler.onSuccess(result);
                            }
                        }, apmSpan);

                    } catch (Exception e) {
                        smsReceiver = null;
                        resultHandler.onFailure(new ServiceFailure(ServiceResult.OPERATION_FAILED,
                                "Could not confirm registration: " + e.getMessage()));
                    }
                }
            });
        }

        @Override
        public void terminate() {
            if (runningService != null) {
                runningService.terminate();
                runningService = null;
            }
        }

        @Override
        public void send(String smsCode) {
            // Passes a manually entered code to the receiver, which then completes retrieve like
            // an arriving SMS.
            if (smsReceiver != null) smsReceiver.onManualReceive(smsCode);
        }
    }

    /**
     * Shared end of both confirmation paths, direct and SMS, which continues to the profile
     * download.
     */
    private class ConfirmationResultHandler extends ServiceCallback<RegistrationInfo> {

        @Override
        public void onFailure(ServiceFailure fe) {
            apmSpan.addError(fe.getThrowable());
            apmSpan.failure("Registration Confirmation failed", ApmTag.state(state));
            terminate();
            clientRequest.onFailure(fe);
        }

        @Override
        public void onSuccess(RegistrationInfo result) {

            // Save the userId
            Sdk.conf().setProperty(UserProperties.USER_ID, clientRequest.getUserId());

            clientRequest.onProgress(state = UserRegistrationRequest.State.DOWNLOADING);
            runningService = engine.downloadUser(new ServiceCallback<ObservableWrapper<ServerUserProfile>>() {
                @Override
                public void onFailure(ServiceFailure fe) {
                    runningService = null;
                    apmSpan.addError(fe.getThrowable());
                    apmSpan.failure("User Profile Download failed", ApmTag.state(state));
                    terminate();
                    clientRequest.onFailure(fe);
                }

                @Override
                public void onSuccess(ObservableWrapper<ServerUserProfile> wrapper) {
                    // Cleared before terminate so the completed download is not cancelled, and the
                    // span closes as success before the client gets the profile.
                    runningService = null;
                    apmSpan.success("Registration completed for userId " + clientRequest.getUserId().toString());
                    terminate();
                    clientRequest.onSuccess(new UserProfileImpl(wrapper));
                }
            }, apmSpan);
        }
    };

    /**
     * Lets the constructor run terminate inside a single expression before continuing.
     */
    private boolean teminateAndTrue() {
        terminate(); return true;
    }
}
