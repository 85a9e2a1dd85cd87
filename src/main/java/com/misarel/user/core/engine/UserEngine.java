/*
 * Provides the user account operations of the SDK as REST calls: registration, profile download
 * and upload, address upload, province and interest lists, the wallet, and onboarding tasks. Each
 * public operation builds one RestExchange, attaches a callback that turns failures into a
 * ServiceFailure through RestExchange.State.getServiceFailure, and executes it. The shared profile
 * lives in userProfileWrapper, which profile downloads and uploads replace and address uploads
 * patch. An observer registered in onAfterExtraLate follows the global user key from Sdk.conf()
 * and enqueues UserProfileWorker, which calls downloadUser in the background. Registration is a
 * POST to /register followed by a PUT to the same path, and the PUT is the step that stores the
 * credentials.
 */
package com.misarel.user.core.engine;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.misarel.mx.android.HandlerOps;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.apm.ApmChildSpan;
import com.misarel.mx.java.apm.ApmSpan;
import com.misarel.mx.java.apm.ApmTag;
import com.misarel.mx.java.data.Empty;
import com.misarel.sdk.androidlib.rest.RestExchange;
import com.misarel.sdk.androidlib.rest.SimpleCallback;
import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.api.SdkProperties;
import com.misarel.sdk.api.util.LifecycleServiceCallback;
import com.misarel.sdk.javalib.callbacks.ServiceCallback;
import com.misarel.sdk.javalib.callbacks.ServiceFailure;
import com.misarel.sdk.javalib.callbacks.ServiceHandle;
import com.misarel.sdk.javalib.data.DataObserver;
import com.misarel.sdk.javalib.data.ObservableWrapper;
import com.misarel.sdk.javalib.exceptions.SdkRuntimeException;
import com.misarel.sdk.javalib.init.SdkModule;
import com.misarel.sdk.javalib.init.SdkModuleClass;
import com.misarel.user.api.OnboardingTask;
import com.misarel.user.api.OnboardingTaskType;
import com.misarel.user.api.UserRegistrationRequest;
import com.misarel.user.api.wallet.UserWallet;
import com.misarel.user.core.services.ServerUserBalances;
import com.misarel.user.core.services.UserWalletImpl;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.springframework.http.HttpMethod;

/**
 * Marked as an SDK module; get() hands out the instance through the base class lookup, so every
 * caller and the background worker share the same wrapper and user key state.
 */
@SdkModule
public class UserEngine extends SdkModuleClass {

    /**
     * The single profile holder shared with observers. It starts with a default-constructed
     * ServerUserProfile rather than null, so uploadAddress can call getData() before any download.
     */
    private final ObservableWrapper<ServerUserProfile> userProfileWrapper = new ObservableWrapper<>(new ServerUserProfile());
    /**
     * Exposed through getInterestsWrapper; downloadInterests keeps its results in Sdk.conf()
     * instead of in this wrapper.
     */
    private final ObservableWrapper<ServerInterests> interestsWrapper = new ObservableWrapper<>(new ServerInterests());
    /**
     * The last global user key the observer accepted. It stays null until a key arrives, and
     * confirmRegistration reads that null state as a new install.
     */
    private String currentGlobalUserKey;

    public static UserEngine get() {
        return get(UserEngine.class);
    }

    /**
     * Registers the key observer before calling super, so the rest of the module startup runs with
     * key tracking already in place.
     */
    @Override
    protected void onAfterExtraLate(ApmChildSpan apmSpan) {
        Sdk.conf().addObserver(SdkProperties.GLOBAL_USER_KEY, new DataObserver<String>() {
            @Override
            public void update(final String newGlobalUserKey) {
                // Objects.equals also handles null, so repeated notifications of the same key do
                // nothing. Example: null then "k1" stores the key, invalidates the profile and
                // enqueues a download with zero delay; "k1" again is ignored; "k1" then null
                // invalidates but schedules nothing.
                if (!Objects.equals(currentGlobalUserKey, newGlobalUserKey)) {
                    currentGlobalUserKey = newGlobalUserKey;
                    userProfileWrapper.invalidate();
                    if (newGlobalUserKey != null) {
                        backgroundDownloadUserProfile(0);
                    }
                }
            }
        });

        super.onAfterExtraLate(apmSpan);
    }

    /**
     * The Integer delay is unboxed into the long that setInitialDelay takes, so a null delay would
     * throw NullPointerException. The work needs a connected network and runs under one unique
     * name with KEEP, so while an earlier request is still queued, a new call is dropped and its
     * delay is ignored.
     */
    public void backgroundDownloadUserProfile(Integer delayInSeconds) {
        Constraints myConstraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        OneTimeWorkRequest downloadRequest = new OneTimeWorkRequest.Builder(UserProfileWorker.class)
                .setConstraints(myConstraints)
                .setInitialDelay(delayInSeconds, TimeUnit.SECONDS)
                .build();
        WorkManager.getInstance(Sdk.env().getApplication())
                .enqueueUniqueWork(UserProfileWorker.class.getCanonicalName(),
                        ExistingWorkPolicy.KEEP,
                        downloadRequest);
    }

    public ObservableWrapper<ServerInterests> getInterestsWrapper() {
        return interestsWrapper;
    }

    public ObservableWrapper<ServerUserProfile> getUserProfileWrapper() {
        return userProfileWrapper;
    }

    /**
     * Same as the private overload, but without an APM span.
     */
    public void uploadUser(ServerUserProfile newUserProfile,
                           final ServiceCallback<ObservableWrapper<ServerUserProfile>> callback) {
        uploadUser(newUserProfile, callback, null);
    }

    public RestExchange<RegistrationInfo, RegistrationInfo> startRegistration(
            final UserRegistrationRequest userRegistrationRequest,
            @NonNull final ServiceCallback<RegistrationInfo> callback,
            final ApmSpan<?> apmSpan) {
        final RegistrationInfo request = new RegistrationInfo(userRegistrationRequest);

        return new RestExchange<RegistrationInfo, RegistrationInfo>(RegistrationInfo.class, "4.0")
                .addPath("/register")
                .setApmSpan(apmSpan)
                .setRequestBody(request)
                .setGuestAuthentication()
                .setHttpMethod(HttpMethod.POST)
                .setCallback(new SimpleCallback<RestExchange<?, RegistrationInfo>>() {
                    @Override
                    public void onFailure(final Object executor) {
                        callback.onFailure(RestExchange.State.getServiceFailure((RestExchange) executor));
                    }

                    @Override
                    public void onSuccess(final RestExchange<?, RegistrationInfo> exchange) {
                        final RegistrationInfo responseBody = exchange.getResponseBody();
                        callback.onSuccess(responseBody);
                    }
                }).execute();
    }

    /**
     * The PUT that completes registration. newInstall is true only while no global user key has
     * been observed. On success the user key from the response becomes the credential user, the
     * request's verification code becomes its secret, and the span is tagged with the key. The
     * callback then gets the original request object, not the response body.
     */
    public ServiceHandle<?> confirmRegistration(final RegistrationInfo request,
                                                final ServiceCallback<RegistrationInfo> callback,
                                                final ApmSpan<?> apmSpan) {
        return new RestExchange<>(RegistrationInfo.class, "4.0")
                .addPath("/register")
                .addParameter("newInstall", currentGlobalUserKey == null)
                .setApmSpan(apmSpan)
                .setRequestBody(request)
                .setGuestAuthentication()
                .setHttpMethod(HttpMethod.PUT)
                .setCallback(new SimpleCallback<RestExchange<?, RegistrationInfo>>() {
                    @Override
                    public void onSuccess(final RestExchange<?, RegistrationInfo> exchange) {
                        String userKey = exchange.getResponseBody().getUserKey().toString();
                        Sdk.priv().setCredentials(userKey, request.getVerificationCode());
                        if (apmSpan != null) {
                            apmSpan.addTag(ApmTag.credentials(userKey));
                        }
                        callback.onSuccess(request);
                    }

                    @Override
                    public void onFailure(final Object executor) {
                        callback.onFailure(RestExchange.State.getServiceFailure((RestExchange) executor));
                    }
                }).execute();
    }

    /**
     * Convenience overload without an APM span.
     */
    public ServiceHandle<?> downloadUser(final ServiceCallback<ObservableWrapper<ServerUserProfile>> callback) {
        return downloadUser(callback, null);
    }

    /**
     * Fetches the profile with its address included. NewServerUserProfile handles the result, so
     * every successful download replaces the shared wrapper's data and notifies observers.
     */
    public ServiceHandle<?> downloadUser(final ServiceCallback<ObservableWrapper<ServerUserProfile>> callback,
                                         final ApmSpan<?> apmSpan) {
        return new RestExchange<>(ServerUserProfile.class, "9.0")
                .addPath("/user")
                .setApmSpan(apmSpan)
                .addParameter("withAddress", true)
                .setUserAuthentication()
                .setHttpMethod(HttpMethod.GET)
                .setCallback(new NewServerUserProfile(callback)).execute();
    }

    /**
     * Only a null country code is accepted; any other value throws before a request is built.
     * Results are cached in Sdk.conf() under ServerProvinces.class, and the callback may be null,
     * which NewServerUserProfile relies on when it refreshes provinces without a callback.
     */
    public ServiceHandle<Void> downLoadProvinces(String isoCountryCode,
                                                 final ServiceCallback<ServerProvinces> callback) {

        if (isoCountryCode != null) {
            throw new SdkRuntimeException("Downloading Provinces by Country Code not supported yet");
        }

        return new RestExchange<>(ServerUserAspectList.class, "1.0")
                .addPath("/user/aspects")
                .setHttpMethod(HttpMethod.GET)
                .addParameter("typeId", UserAspects.PROVINCE.getId())
                .addParameter("withIcons", true)
                .setUserAuthentication()
                .setCallback(new SimpleCallback<RestExchange<?, ServerUserAspectList>>() {
                    @Override
                    public void onFailure(final Object restException) {
                        if (callback != null) {
                            callback.onFailure(RestExchange.State.getServiceFailure((RestExchange) restException));
                        }
                    }

                    @Override
                    public void onSuccess(final RestExchange<?, ServerUserAspectList> exchange) {
                        ServerProvinces provinces = new ServerProvinces(exchange.getResponseBody());
                        Sdk.conf().setProperty(ServerProvinces.class, provinces);
                        if (callback != null) {
                            callback.onSuccess(provinces);
                        }
                    }
                }).execute();
    }

    /**
     * Overload without an APM span.
     */
    public ServiceHandle<Void> uploadAddress(ServerUserAddress userAddress,
                                             final ServiceCallback<ObservableWrapper<ServerUserProfile>> callback) {
        return uploadAddress(userAddress, callback, null);
    }

    /**
     * Starts the wallet download and then, right after execute() returns, reports a wallet built
     * from the balances cached in Sdk.conf() through onProgress. On success the downloaded wallet
     * is saved before it reaches the callback. The callback is optional and checked for null on
     * every path.
     */
    public ServiceHandle<?> downloadUserWallet(@Nullable final LifecycleServiceCallback<UserWallet> callback,
                                               Boolean withTransactions,
                                               Boolean noGroup,
                                               Integer lastId) {
        final RestExchange<?, ?> exchange = new RestExchange<>(ServerWallet.class, "9.0")
                .setUserAuthentication()
                .setHttpMethod(HttpMethod.GET)
                .addPath("/user/wallet")
                .addParameter("withInfo", withTransactions)
                .addParameter("noGroup", noGroup)
                .addParameter("lastId", lastId)
                .setCallback(new SimpleCallback<RestExchange<?, ServerWallet>>() {
                    @Override
                    public void onFailure(final Object restException) {
                        if (callback != null) {
                            callback.onFailure(RestExchange.State.getServiceFailure((RestExchange) restException));
                        }
                    }

                    @Override
                    public void onSuccess(final RestExchange<?, ServerWallet> exchange) {
                        final UserWalletImpl userWallet = new UserWalletImpl(exchange.getResponseBody());
                        userWallet.save();
                        if (callback != null) {
                            callback.onSuccess(userWallet);
                        }
                    }
                }).execute();
        // The progress wallet is built only when someone can receive it.
        if (callback != null) {
            // Report the locally cached balances while the download is running
            ServerUserBalances serverUserBalances = Sdk.conf().getProperty(ServerUserBalances.class);
            ServerWallet progressObject = new ServerWallet(serverUserBalances);
            UserWallet userWallet = new UserWalletImpl(progressObject);
            callback.onProgress(userWallet);
        }
        return exchange;
    }

    /**
     * Same aspect endpoint as downLoadProvinces but with the interest type id. The parsed list is
     * stored in Sdk.conf() under ServerInterests.class.
     */
    public ServiceHandle<Void> downloadInterests(final ServiceCallback<ServerInterests> callback) {

        return new RestExchange<>(ServerUserAspectList.class, "1.0")
                .addPath("/user/aspects")
                .setHttpMethod(HttpMethod.GET)
                .addParameter("typeId", UserAspects.INTEREST.getId())
                .addParameter("withIcons", true)
                .setUserAuthentication()
                .setCallback(new SimpleCallback<RestExchange<?, ServerUserAspectList>>() {
                    @Override
                    public void onFailure(final Object restException) {
                        callback.onFailure(RestExchange.State.getServiceFailure((RestExchange) restException));
                    }

                    @Override
                    public void onSuccess(final RestExchange<?, ServerUserAspectList> exchange) {
                        ServerInterests interests = new ServerInterests(exchange.getResponseBody());
                        Sdk.conf().setProperty(ServerInterests.class, interests);
                        if (callback != null) {
                            callback.onSuccess(interests);
                        }
                    }
                }).execute();
    }

    /**
     * TextUtils.join builds the tasks parameter from each type's toString, separated by commas;
     * two types A and B give "A,B". A null or empty varargs array sends null instead. The device
     * fingerprint goes with every request. The response wrapper is passed on directly as the
     * callback's list.
     */
    public ServiceHandle<?> downloadOnboardingTasks(@Nullable final ServiceCallback<List<ServerOnboardingTask>> callback,
                                                    final OnboardingTaskType... types) {
        String taskIds = (types == null || types.length <= 0) ? null : TextUtils.join(",", types);

        return new RestExchange<>(ServerOnboardingTask.OnboardingTasks.class, ServerOnboardingTask.OnboardingTasks.API_VERSION)
                .addPath("/user/onboarding")
                .setHttpMethod(HttpMethod.GET)
                .addParameter("fingerprint", Build.FINGERPRINT)
                .addParameter("tasks", taskIds)
                .setUserAuthentication()
                .setCallback(new SimpleCallback<RestExchange<?, ServerOnboardingTask.OnboardingTasks>>() {
                    @Override
                    public void onFailure(final Object exchange) {
                        if (callback != null) {
                            callback.onFailure(RestExchange.State.getServiceFailure((RestExchange) exchange));
                        }
                    }

                    @Override
                    public void onSuccess(final RestExchange<?, ServerOnboardingTask.OnboardingTasks> exchange) {
                        if (callback != null) {
                            callback.onSuccess(exchange.getResponseBody());
                        }
                    }
                }).execute();
    }

    /**
     * Reports a task failure with a PUT to the onboarding path. A null task sends a null task id.
     * On success the optional callback receives null, because the Empty response carries nothing.
     */
    public ServiceHandle<?> reportOnboardingTaskException(@Nullable final ServiceCallback<Void> callback,
                                                          final OnboardingTask task,
                                                          final String error) {

        return new RestExchange<>(Empty.class, ServerOnboardingTask.OnboardingTasks.API_VERSION)
                .addPath("/user/onboarding")
                .setHttpMethod(HttpMethod.PUT)
                .addParameter("fingerprint", Build.FINGERPRINT)
                .addParameter("onboardingTaskId", task == null ? null : task.getId())
                .addParameter("exception", error)
                .setUserAuthentication()
                .setCallback(new SimpleCallback<RestExchange<?, Empty>>() {
                    @Override
                    public void onFailure(final Object exchange) {
                        if (callback != null) {
                            callback.onFailure(RestExchange.State.getServiceFailure((RestExchange) exchange));
                        }
                    }

                    @Override
                    public void onSuccess(final RestExchange<?, Empty> exchange) {
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    }
                }).execute();
    }

    /**
     * Shares the success handler with downloadUser, so the server's reply to the PUT, not
     * newUserProfile, becomes the shared profile.
     */
    private void uploadUser(ServerUserProfile newUserProfile,
                            final ServiceCallback<ObservableWrapper<ServerUserProfile>> callback,
                            final ApmSpan<?> apmSpan) {
        new RestExchange<>(ServerUserProfile.class, "9.0")
                .addPath("/user")
                .setApmSpan(apmSpan)
                .setRequestBody(newUserProfile)
                .setUserAuthentication()
                .setHttpMethod(HttpMethod.PUT)
                .setCallback(new NewServerUserProfile(callback)).execute();
    }

    /**
     * Sends a POST when the address has no id yet and a PUT to update one that has an id.
     * userAddress must be non-null because getId() is called on it directly.
     */
    public ServiceHandle<Void> uploadAddress(ServerUserAddress userAddress,
                                             final ServiceCallback<ObservableWrapper<ServerUserProfile>> callback,
                                             final ApmSpan<?> apmSpan) {
        return new RestExchange<>(ServerUserAddress.class, "9.0")
                .addPath("/user/address")
                .setApmSpan(apmSpan)
                .setHttpMethod(userAddress.getId() == null ? HttpMethod.POST : HttpMethod.PUT)
                .setRequestBody(userAddress)
                .setUserAuthentication()
                .setCallback(new SimpleCallback<RestExchange<?, ServerUserAddress>>() {
                    @Override
                    public void onFailure(final Object exchange) {
                        callback.onFailure(RestExchange.State.getServiceFailure((RestExchange) exchange));
                    }

                    @Override
                    public void onSuccess(final RestExchange<?, ServerUserAddress> exchange) {
                        final ServerUserAddress responseBody = exchange.getResponseBody();
                        // setAddress returns the profile, which is put back into the wrapper so
                        // the stored profile carries the address the server returned.
                        userProfileWrapper.setData(userProfileWrapper.getData().setAddress(responseBody));
                        // Unlike NewServerUserProfile, this path posts no NotifyObserversAction
                        // after updating the wrapper.
                        callback.onSuccess(userProfileWrapper);
                    }
                }).execute();
    }

    /**
     * The shared result handler for profile downloads and uploads. It updates the wrapper, keeps
     * the province cache in line with the profile's country, and then informs the caller and the
     * observers.
     */
    private class NewServerUserProfile extends SimpleCallback<RestExchange<?, ServerUserProfile>> {
        /**
         * May be null; every use is guarded.
         */
        private final ServiceCallback<ObservableWrapper<ServerUserProfile>> callback;

        NewServerUserProfile(final ServiceCallback<ObservableWrapper<ServerUserProfile>> callback) {
            this.callback = callback;
        }

        @Override
        public void onFailure(final Object exchange) {
            if (callback != null) {
                callback.onFailure(RestExchange.State.getServiceFailure((RestExchange) exchange));
            }
        }

        @Override
        public void onSuccess(final RestExchange<?, ServerUserProfile> exchange) {
            final ServerUserProfile responseBody = exchange.getResponseBody();
            // Replaces the whole profile with the server copy before anything reads it below.
            userProfileWrapper.setData(responseBody);
            // Download Provinces
            ServerProvinces provinces = Sdk.conf().getProperty(ServerProvinces.class);
            // Provinces are fetched again when none are cached or when the cached country code
            // differs from the profile's country id. The fetch is fire-and-forget, with no
            // callback.
            if (provinces == null ||
                    !Objects.equals(responseBody.getCountryId(), provinces.getIsoCountryCode())) {
                downLoadProvinces(null, null);
            }

            if (callback != null) {
                callback.onSuccess(userProfileWrapper);
            }
            // The callback runs first, and observers are then notified through
            // NotifyObserversAction on the main thread via HandlerOps.
            HandlerOps.invokeOnMainThreadImmediate(new NotifyObserversAction(userProfileWrapper));
        }
    }

    /**
     * Must stay public and static with this two-argument constructor so that WorkManager can
     * create it by reflection.
     */
    public static class UserProfileWorker extends Worker {
        public UserProfileWorker(@NonNull final Context context,
                                 @NonNull final WorkerParameters workerParameters) {
            super(context, workerParameters);
        }

        @NonNull
        @Override
        public Result doWork() {

            final UserEngine userEngine = UserEngine.get();
            // Only failures are handled here. They schedule another run under the same unique work
            // name after 3600 seconds, which is one hour.
            userEngine.downloadUser(new ServiceCallback<ObservableWrapper<ServerUserProfile>>() {
                @Override
                public void onFailure(final ServiceFailure serviceFailure) {
                    // Retry in an hour
                    userEngine.backgroundDownloadUserProfile(3600);
                }
            });
            Logger.DIRECT.d(getClass().getSimpleName(), "Finished Work Task for downloading User Profile");
            // Reports success as soon as the download has been started, whatever its outcome.
            // Retries come from the failure callback rather than from Result.retry().
            return Result.success();
        }
    }
}
