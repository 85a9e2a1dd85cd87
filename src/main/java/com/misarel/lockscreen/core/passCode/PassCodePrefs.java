/*
 * Keeps the hashed pass code and a temporary reset code in the app's main preferences, and answers
 * which lock type is in force and whether a draft may be submitted. A static initializer links the
 * two stored codes: any change to the current pass code clears the reset code. The nested reset
 * class generates a reset code, stores its hash with an expiry in one batched write, and mails an
 * image of the plaintext. The mail outcome is reported asynchronously through RequestEnded.
 * Submission checks consult both the current code and any unexpired reset code.
 */
package com.misarel.lockscreen.core.passCode;

import androidx.annotation.Nullable;

import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.configs.IUserMailingService;
import com.misarel.mx.android.serializationUtil.PersistentProperty;
import com.misarel.mx.android.serializationUtil.PersistentStringConvertible;
import com.misarel.mx.android.serializationUtil.specialized.PersistentTimestamp;
import com.misarel.mx.java.IReadableProperty;
import com.misarel.mx.java.TimeUnit;
import com.misarel.mx.java.changeNotifying.IChangeNotifyingProperty;
import com.misarel.mx.java.eventUtil.ActionEvent1;
import com.misarel.mx.java.exceptions.NotImplementedException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IInvokableActionEvent1;
import com.misarel.mx.java.time.TimeSpan;
import com.misarel.mx.java.time.Timestamp;

public final class PassCodePrefs {

    //region output values

    public static final IChangeNotifyingProperty<HashedPassCode> CurrentPw =
            HashedPassCode.createPersistentNullableProperty(
                    LockScreenAppEnv.get().MainPrefs,
                    "com.misarel.android.lockScreen.passCode.PassCodePrefs.CurrentPw");

    //endregion

    //region static init

    static {

        // Clearing on every change means a reset code never outlives the pass code it was issued
        // for.
        CurrentPw.addOnChangedEventCallback(anyNewValue -> PassCodePrefs.CurrentPwReset.clearTempResetCode());

    }

    private PassCodePrefs() {}

    //endregion

    //region utility methods

    public static LockType getCurrentlyEmployedLockType() {
        // A null stored code means no lock is set, which is reported as LockType.NONE rather than
        // null.
        return CurrentPw.get() != null ? CurrentPw.get().AssociatedLockType : LockType.NONE;
    }

    public static LockTypeImplementation getCurrentlyEmployedLockTypeImpl() {
        return LockTypeImplementation.getFor(getCurrentlyEmployedLockType());
    }

    /**
     * Both the config flag and a stored pass code are required; either one alone leaves the
     * feature off.
     */
    public static boolean isFeatureActive() {
        return LockScreenAppEnv.getLockScreenAppConfig().isPassCodeFeatureEnabled && CurrentPw.get() != null;
    }

    public static boolean isValidForSubmission(PlaintextPassCodeDraft p) {

        // Precondition: CurrentPw must be non-null, because its lock type is read here without a
        // check.
        final LockTypeImplementation impl = LockTypeImplementation.getFor(CurrentPw.get().AssociatedLockType);

        if (!impl.isValidForUse(p)) {

            return false;
        }

        // For lock types that don't need a length match, a draft the implementation accepts is
        // enough.
        if (!impl.requiresPassCodeLengthMatchForSubmissionOnLockScreen()) {

            return true;
        }

        if (CurrentPw.get().PerceivedLength == p.PerceivedLength) {

            return true;
        }

        // Example: the current code has perceived length 4 and a live reset code has length 6. A
        // draft of length 6 passes here. Once the reset code expires, TempPassCode returns null
        // and the same draft fails.
        return CurrentPwReset.TempPassCode.get() != null && CurrentPwReset.TempPassCode.get().PerceivedLength == p.PerceivedLength;
    }

    //endregion

    //region PassCodeResetHandler

    // region structures

    public static final class CurrentPwReset {

        /**
         * Thrown by delegateNewRequest to say why a reset was refused. A null reason is rejected
         * after the super call.
         */
        public static final class RequestFailureException extends Exception {

            public final RequestFailureReason Reason;

            protected RequestFailureException(RequestFailureReason reason) {

                super("Reason: " + reason);

                if (reason == null) {

                    throw new NullArgumentException("reason");
                }

                Reason = reason;
            }
        }

        public enum RequestFailureReason {

            NO_PASS_CODE_SET,

            PREV_DISPENSED_TEMP_CODE_STILL_VALID,
        }

        public enum RequestResult {
            SUCCESSFULLY_DISPATCHED_EMAIL,
            PREV_DISPENSED_TEMP_CODE_STILL_VALID,
            FAILED_TO_DISPATCH_EMAIL;

            /**
             * Maps the mailing service outcome onto the value sent through RequestEnded. Any
             * outcome other than the two handled ones throws NotImplementedException.
             */
            public static RequestResult fromResetCodeMailDispatchAttemptResult(IUserMailingService.MailDispatchAttemptResult r) {

                switch (r) {

                    case SUCCESSFUL:
                        return SUCCESSFULLY_DISPATCHED_EMAIL;

                    case FAILED:
                        return FAILED_TO_DISPATCH_EMAIL;

                    default:
                        throw new NotImplementedException(r);
                }
            }
        }

        // endregion

        // region constants

        public static final TimeSpan TEMP_RESET_CODE_LIFETIME = TimeSpan.fromUnit(TimeUnit.MINUTES, 15.0);

        // endregion

        // region output values

        public static final IInvokableActionEvent1<RequestResult> RequestEnded =
                new ActionEvent1<RequestResult>()
                        .setStaticNamespace(CurrentPwReset.class)
                        .setDisplayName("RequestEnded");

        //endregion

        //region Persisted

        private static final PersistentStringConvertible<HashedPassCode> tempPassCodeValue =
                HashedPassCode.createPersistentNullableProperty(
                        LockScreenAppEnv.get().MainPrefs,
                        "com.misarel.android.lockScreen.passCode.PassCodeResetHandler.TempPassCodeValue");

        /**
         * Written together with tempPassCodeValue by setTempPassCode, and null whenever no reset
         * code is held.
         */
        private static final PersistentTimestamp tempPassCodeExpiryTimestamp =
                PersistentTimestamp.constructNew()
                        .setFile(LockScreenAppEnv.get().MainPrefs)
                        .setKey("com.misarel.android.lockScreen.passCode.PassCodeResetHandler.TempPassCodeExpiryTimestamp")
                        .setNullable()
                        .setInitialValue(null);

        //endregion

        //region output values

        public static final IReadableProperty<HashedPassCode> TempPassCode =
                new IReadableProperty<HashedPassCode>() {

                    @Override
                    public HashedPassCode get() {

                        // Returns the stored hash only while the expiry is strictly later than now
                        // at the default resolution. A missing or reached expiry yields null, even
                        // if a hash is still stored.
                        return tempPassCodeExpiryTimestamp.get() == null || !tempPassCodeExpiryTimestamp.get().occurrenceComparedTo(
                                Timestamp.now(), Timestamp.DEFAULT_RESOLUTION).equals(Timestamp.OccurrenceDif.LATER) ?

                                null :

                                tempPassCodeValue.get();
                    }
                };

        //endregion

        //region utility methods

        private static void clearTempResetCode() {

            setTempPassCode(null);
        }

        /**
         * Only use this method for debugging.
         */
        public static void debugOnly_clearTempResetCode() {

            clearTempResetCode();
        }

        /**
         * Refuses when no pass code is set or when a stored reset code has not yet expired.
         * Otherwise it generates a reset code for the current lock type, stores only its hash, and
         * hands an image of the plaintext to the mailing service. The outcome arrives later via
         * RequestEnded rather than as a return value.
         */
        public static void delegateNewRequest() throws RequestFailureException {

            if (CurrentPw.get() == null) {
                throw new RequestFailureException(RequestFailureReason.NO_PASS_CODE_SET);
            }

            // The expiry is read without a null check because setTempPassCode writes it whenever
            // it writes a non-null value. An expiry equal to now at this resolution still counts
            // as valid here.
            if (tempPassCodeValue.get() != null &&
                    !tempPassCodeExpiryTimestamp.get().occurrenceComparedTo(
                            Timestamp.now(), Timestamp.DEFAULT_RESOLUTION).equals(
                            Timestamp.OccurrenceDif.SOONER)) {

                throw new RequestFailureException(RequestFailureReason.PREV_DISPENSED_TEMP_CODE_STILL_VALID);
            }

            final LockTypeImplementation lockTypeImpl =
                    LockTypeImplementation.getFor(CurrentPw.get().AssociatedLockType);

            final PlaintextPassCode generatedResetCode = lockTypeImpl.generateRandomResetCode();

            // The hash is stored before the mail is sent. As a result, a failed dispatch still
            // leaves a reset code that blocks new requests until it expires.
            setTempPassCode(HashedPassCode.createFromPlaintext(generatedResetCode));

            LockScreenAppEnv.getLockScreenAppConfig().userMailingService.sendTempResetCodeImageToUser(

                    lockTypeImpl.createImageRepresentationOf(generatedResetCode),

                    mailDispatchAttemptResult -> RequestEnded.invoke(
                            RequestResult.fromResetCodeMailDispatchAttemptResult(mailDispatchAttemptResult)));
        }

        /**
         * Writes hash and expiry in one batch so neither is stored without the other. A non-null
         * value gets an expiry of now plus TEMP_RESET_CODE_LIFETIME (15 minutes); null clears
         * both.
         */
        private static void setTempPassCode(@Nullable HashedPassCode value) {

            new PersistentProperty.BatchedChange()

                    .append(tempPassCodeValue, value)

                    .append(
                            tempPassCodeExpiryTimestamp,
                            value != null ?
                                    Timestamp.nowAfter(TEMP_RESET_CODE_LIFETIME) :
                                    null)

                    .applyAll();
        }

        //endregion

    }

    // endregion

}
