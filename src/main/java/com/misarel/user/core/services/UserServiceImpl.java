/*
 * Implements the user service by forwarding each request to one shared UserEngine and turning the
 * server-side results (ServerInterests, ServerProvinces, lists of ServerOnboardingTask,
 * ObservableWrapper<ServerUserProfile>) into API objects through small adapter callbacks. The
 * synchronous getters read cached data from Sdk.conf() properties or from the engine's profile
 * wrapper instead of calling the server. Each adapter keeps the client's LifecycleServiceCallback,
 * registers itself as that callback's lifecycle observer, and clears its reference on ON_DESTROY,
 * so a result that arrives after the client is destroyed is dropped. Onboarding tasks are
 * dispatched by handler to system dialogs, and unsupported handlers are reported to the engine and
 * then rethrown.
 */
package com.misarel.user.core.services;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.misarel.mx.android.HandlerOps;
import com.misarel.sdk.androidlib.rest.UtmTags;
import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.api.SdkProperties;
import com.misarel.sdk.api.util.LifecycleServiceCallback;
import com.misarel.sdk.javalib.callbacks.ServiceCallback;
import com.misarel.sdk.javalib.callbacks.ServiceFailure;
import com.misarel.sdk.javalib.callbacks.ServiceHandle;
import com.misarel.sdk.javalib.callbacks.ServiceResult;
import com.misarel.sdk.javalib.configuration.PropertyKey;
import com.misarel.sdk.javalib.data.ObservableWrapper;
import com.misarel.sdk.javalib.exceptions.SdkServiceNotAvailableException;
import com.misarel.sdk.javalib.init.SdkConfigurable;
import com.misarel.sdk.javalib.init.SdkModuleClass;
import com.misarel.sdk.javalib.init.SdkServiceProvider;
import com.misarel.user.api.Interests;
import com.misarel.user.api.OnboardingTask;
import com.misarel.user.api.OnboardingTaskType;
import com.misarel.user.api.Provinces;
import com.misarel.user.api.UserAddress;
import com.misarel.user.api.UserAddressClone;
import com.misarel.user.api.UserConsent;
import com.misarel.user.api.UserId;
import com.misarel.user.api.UserProfile;
import com.misarel.user.api.UserProfileClone;
import com.misarel.user.api.UserRegistrationRequest;
import com.misarel.user.api.UserService;
import com.misarel.user.api.wallet.UserWallet;
import com.misarel.user.core.engine.ServerInterests;
import com.misarel.user.core.engine.ServerOnboardingTask;
import com.misarel.user.core.engine.ServerProvinces;
import com.misarel.user.core.engine.ServerUserProfile;
import com.misarel.user.core.engine.ServerWallet;
import com.misarel.user.core.engine.UserEngine;

import java.util.List;

@SdkServiceProvider
public class UserServiceImpl extends SdkConfigurable implements UserService {

    /**
     * Looked up once when the class is loaded and shared by every instance; it is also passed into
     * UserRegistration, so registration runs through the same engine.
     */
    static UserEngine engine = SdkModuleClass.get(UserEngine.class);


    @Override
    public void downloadInterests(LifecycleServiceCallback<Interests> callback) {
        // The callback is wrapped even when it is null, because InterestsCallback checks for null
        // itself and then simply discards the result.
        engine.downloadInterests(new InterestsCallback(callback));
    }

    @Override
    public void downloadOnboardingTasks(LifecycleServiceCallback<List<OnboardingTask>> callback, OnboardingTaskType... onboardingTaskTypes) {
        // The requested task types are passed through unchanged; OnboardingTasksCallback wraps the
        // returned server list in OnboardingTasksImpl.
        engine.downloadOnboardingTasks(new OnboardingTasksCallback(callback), onboardingTaskTypes);
    }

    @Override
    public void downloadProvinces(@Nullable LifecycleServiceCallback<Provinces> callback) {
        // The first engine argument is always null here, and ProvincesCallback accepts a null
        // client callback.
        engine.downLoadProvinces(null, new ProvincesCallback(callback));
    }

    @Override
    public void downloadUserProfile() {
        // Starts a download whose result is delivered to no caller, because a null callback makes
        // the overload below pass null to the engine.
        downloadUserProfile((LifecycleServiceCallback<UserProfile>) null);
    }

    @Override
    public void downloadUserWallet(@Nullable LifecycleServiceCallback<UserWallet> callback, boolean withTransactions, Boolean noGroup, Integer lastId) {
        // Unlike the other downloads, the client callback goes to the engine directly, with no
        // adapter and no lifecycle observer.
        engine.downloadUserWallet(callback, withTransactions, noGroup, lastId);
    }

    @Override
    public void executeOnboardingTask(AppCompatActivity activity, LifecycleServiceCallback<Boolean> onCloseCallback, @NonNull OnboardingTask task) throws SdkServiceNotAvailableException {

        try {
            // Argument positions depend on the handler: OEM_TASK reads dialog values from args 0
            // to 2, the property key name from arg 3 and the flag from arg 4, while SYSTEM_TASK
            // reads args 0, 1 and 2 for the same roles. A null flag argument stays null; otherwise
            // only "true" in any case gives true, so "TRUE" gives true and "yes" gives false.
            switch (task.getHandler()) {
                case OEM_TASK:
                    // The bridge callback is created only when onCloseCallback is present, and it
                    // forwards only the success result.
                    Sdk.service().showSystemDialog(activity, task.getArg(0), task.getArg(1), task.getArg(2), onCloseCallback == null ? null : new ServiceCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            onCloseCallback.onSuccess(aBoolean);
                        }
                    }, (PropertyKey) SdkProperties.getPropertyKey(task.getArg(3)), task.getArg(4) == null ? null : task.getArg(4).equalsIgnoreCase("true"));
                    break;
                case SYSTEM_TASK:
                    Sdk.service().showSystemDialog(activity, task.getArg(0), onCloseCallback == null ? null : new ServiceCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            onCloseCallback.onSuccess(aBoolean);
                        }
                    }, (PropertyKey) SdkProperties.getPropertyKey(task.getArg(1)), task.getArg(2) == null ? null : task.getArg(2).equalsIgnoreCase("true"));
                    break;
                default:
                    // Any other handler falls into the catch below, so it is reported in the same
                    // way as a failure of the dialog service.
                    throw new SdkServiceNotAvailableException("Task type " + task.getHandler() + "Not implemented");
            }
        } catch (SdkServiceNotAvailableException e) {
            // Prefers the message of the last suppressed exception. For example, with two
            // suppressed exceptions the message of element 1 is reported; with none, the
            // exception's own message is used.
            String comment = e.getSuppressed().length == 0 ? e.getMessage() : e.getSuppressed()[e.getSuppressed().length - 1].getMessage();
            // Reported before the exception is rethrown, so the engine records the failed task and
            // the caller still sees the failure.
            engine.reportOnboardingTaskException(null, task, comment);
            throw e;
        }
    }

    @Override
    public Interests getInterests() {
        // A new wrapper is built on every call from the cached property, and no request is sent to
        // the server.
        return new InterestsImpl(Sdk.conf().getProperty(ServerInterests.class));
    }

    @Override
    public Provinces getProvinces() {
        return new ProvincesImpl(Sdk.conf().getProperty(ServerProvinces.class));
    }

    @Override
    public UserProfile getUserProfile() {
        // Each call wraps the engine's current observable profile, so the result reflects whatever
        // the engine holds at that moment.
        return new UserProfileImpl(engine.getUserProfileWrapper());
    }

    @Override
    public UserWallet getUserWallet() {
        // A wallet saved earlier by UserWalletImpl.save is returned as it is. If none is stored, a
        // new wallet is built from the ServerUserBalances that the same save method persists.
        UserWallet wallet = Sdk.conf().getProperty(UserWallet.class);
        return wallet == null ? new UserWalletImpl(new ServerWallet(Sdk.conf().getProperty(ServerUserBalances.class))) : wallet;
    }

    @Deprecated
    @Override
    public void registerUser(final String userId, final UtmTags utmTags, final UserConsent userConsent, final LifecycleServiceCallback<UserProfile> callback) {

        // Adapts a plain user id to a UserRegistrationRequest. The lifecycle comes from the
        // callback when one is given, and the anonymous request forwards both outcomes only to a
        // non-null callback. Unlike the overload below, no handle is returned to the caller.
        new UserRegistration(engine, new UserRegistrationRequest(
                callback == null ? null : callback.getLifecycle(), new UserId(userId), utmTags, userConsent) {
            @Override
            public void onFailure(ServiceFailure failure) {

                final ServiceCallback<UserProfile> callback1 = callback;
                if (callback1 != null) {
                    callback1.onFailure(failure);
                }
            }

            @Override
            public void onSuccess(UserProfile sdkUserProfile) {
                final ServiceCallback<UserProfile> callback1 = callback;
                if (callback1 != null) {
                    callback1.onSuccess(sdkUserProfile);
                }
            }
        });

    }

    @Override
    public ServiceHandle<String> registerUser(UserRegistrationRequest registrationRequest) {
        // The UserRegistration object itself serves as the handle for the registration it runs.
        return new UserRegistration(engine, registrationRequest);
    }

    @Override
    public void uploadUserAddress(UserAddressClone addressClone) {
        // Uploads without a caller callback; the overload below then passes null to the engine
        // instead of an adapter.
        uploadUserAddress(addressClone, (LifecycleServiceCallback<UserAddress>) null);
    }

    @Override
    public void uploadUserProfile(UserProfileClone profileClone) {
        uploadUserProfile(profileClone, (LifecycleServiceCallback<UserProfile>) null);

    }

    @Override
    public void downloadUserProfile(LifecycleServiceCallback<UserProfile> callback) {
        // A null callback reaches the engine as null, and no UserProfileCallback is created,
        // because its constructor registers itself on the callback.
        engine.downloadUser(callback == null ? null : new UserProfileCallback(callback));

    }

    /**
     * This overload and the four methods below only delegate to the UserService default methods.
     */
    @Override
    public void downloadUserTransactions(LifecycleServiceCallback lifecycleServiceListener) {
        UserService.super.downloadUserTransactions(lifecycleServiceListener);
    }

    @Override
    public void downloadUserTransactions(LifecycleServiceCallback lifecycleServiceListener, Integer integer) {
        UserService.super.downloadUserTransactions(lifecycleServiceListener, integer);
    }

    @Override
    public void downloadUserWallet(LifecycleServiceCallback lifecycleServiceListener) {
        UserService.super.downloadUserWallet(lifecycleServiceListener);
    }

    @Override
    public UserProfileClone getUserProfileClone() {
        return UserService.super.getUserProfileClone();
    }

    @Override
    public void updateWallet() {
        UserService.super.updateWallet();
    }

    @Override
    public void uploadUserAddress(UserAddressClone addressClone, LifecycleServiceCallback<UserAddress> callback) {
        // The address clone must be a UserAddressImpl, or the cast throws ClassCastException. The
        // engine answers with the whole profile, and UserAddressCallback extracts the address from
        // it.
        engine.uploadAddress(((UserAddressImpl) addressClone).getServerUserAddress(),
                callback == null ? null : new UserAddressCallback(callback));
    }


    @Override
    public void uploadUserProfile(UserProfileClone profileClone, @Nullable LifecycleServiceCallback<UserProfile> callback) {
        // An invalid profile is never sent to the engine. Instead the caller gets an
        // OPERATION_NOT_ALLOWED failure, posted to the main thread so that it arrives
        // asynchronously, just like an engine result.
        if (profileClone.isValid()) {
            // The profile clone must be a UserProfileImpl, whose data is what gets uploaded.
            engine.uploadUser(((UserProfileImpl) profileClone).getData(), callback == null ? null : new UserProfileCallback(callback));
        } else {
            if (callback != null) {
                HandlerOps.postToMain(() -> callback.onFailure(new ServiceFailure(ServiceResult.OPERATION_NOT_ALLOWED, "The User Profile is not valid.")));
            }
        }
    }

    @Override
    public void getUserProfile(LifecycleServiceCallback<UserProfile> callback) {
        // A valid cached profile is answered on the main thread without a server call. Otherwise
        // the request falls back to a download, and the callback fires only when that download
        // completes.
        UserProfile profile = new UserProfileImpl(engine.getUserProfileWrapper());
        if (profile.isValid()) {
            HandlerOps.invokeOnMainThread(() -> callback.onSuccess(profile));
        } else {
            downloadUserProfile(callback);
        }
    }

    /**
     * Converts the profile returned by an address upload into the address part for the client. The
     * constructor registers itself on the callback, so it needs a non-null callback, and the
     * caller above only creates it in that case.
     */
    private static class UserAddressCallback extends LifecycleServiceCallback<ObservableWrapper<ServerUserProfile>> implements LifecycleObserver {
        LifecycleServiceCallback<UserAddress> callback;

        UserAddressCallback(LifecycleServiceCallback<UserAddress> callback) {
            callback.addObserver(this);
            this.callback = callback;
        }

        @SuppressWarnings("unused")
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        void onClientGone() {
            // After the observer is removed and the field cleared, any later onSuccess or
            // onFailure call finds null and does nothing.
            callback.removeObserver(this);
            callback = null;
        }

        @Override
        public void onFailure(ServiceFailure failure) {
            // The field is read into a local once, so an ON_DESTROY that clears it between the
            // null check and the call cannot cause a NullPointerException.
            final ServiceCallback<UserAddress> callback1 = callback;
            if (callback1 != null) {
                callback1.onFailure(failure);
            }
        }

        @Override
        public void onSuccess(ObservableWrapper<ServerUserProfile> serverUserProfileObservableWrapper) {
            final ServiceCallback<UserAddress> callback1 = callback;
            if (callback1 != null) {
                callback1.onSuccess(new UserProfileImpl(serverUserProfileObservableWrapper).getAddress());
            }

        }
    }

    /**
     * Works like UserAddressCallback, but it hands the client the whole UserProfileImpl built from
     * the server wrapper, and it also needs a non-null callback.
     */
    private static class UserProfileCallback extends LifecycleServiceCallback<ObservableWrapper<ServerUserProfile>> implements LifecycleObserver {
        LifecycleServiceCallback<UserProfile> callback;

        UserProfileCallback(LifecycleServiceCallback<UserProfile> callback) {
            callback.addObserver(this);
            this.callback = callback;
        }

        @SuppressWarnings("unused")
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        void onClientGone() {
            callback.removeObserver(this);
            callback = null;
        }

        @Override
        public void onFailure(ServiceFailure failure) {
            final ServiceCallback<UserProfile> callback1 = callback;
            if (callback1 != null) {
                callback1.onFailure(failure);
            }
        }

        @Override
        public void onSuccess(ObservableWrapper<ServerUserProfile> serverUserProfileObservableWrapper) {
            final ServiceCallback<UserProfile> callback1 = callback;
            if (callback1 != null) {
                callback1.onSuccess(new UserProfileImpl(serverUserProfileObservableWrapper));
            }

        }
    }

    /**
     * Accepts a null callback and then registers no observer. On destroy it only clears the
     * reference, so it is not removed from the callback's observers.
     */
    static class InterestsCallback extends ServiceCallback<ServerInterests> implements LifecycleObserver {
        LifecycleServiceCallback<Interests> callback;

        InterestsCallback(LifecycleServiceCallback<Interests> callback) {
            this.callback = callback;
            if (callback != null) {
                callback.addObserver(this);
            }
        }

        @SuppressWarnings("unused")
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        void onClientGone() {
            callback = null;
        }

        @Override
        public void onFailure(ServiceFailure failure) {
            final ServiceCallback<Interests> callback1 = callback;
            if (callback1 != null) {
                callback1.onFailure(failure);
            }
        }

        @Override
        public void onSuccess(ServerInterests serverInterests) {
            final ServiceCallback<Interests> callback1 = callback;
            if (callback1 != null) {
                callback1.onSuccess(new InterestsImpl(serverInterests));
            }

        }
    }

    /**
     * Converts the server task list into OnboardingTasksImpl and follows the same null-tolerant,
     * clear-on-destroy pattern as InterestsCallback.
     */
    static class OnboardingTasksCallback extends ServiceCallback<List<ServerOnboardingTask>> implements LifecycleObserver {
        LifecycleServiceCallback<List<OnboardingTask>> callback;

        public OnboardingTasksCallback(LifecycleServiceCallback<List<OnboardingTask>> callback) {
            this.callback = callback;
            if (callback != null) {
                callback.addObserver(this);
            }
        }

        @Override
        public void onFailure(ServiceFailure failure) {
            final ServiceCallback<List<OnboardingTask>> callback1 = callback;
            if (callback1 != null) {
                callback1.onFailure(failure);
            }
        }

        @Override
        public void onSuccess(List<ServerOnboardingTask> serverOnboardingTasks) {
            final ServiceCallback<List<OnboardingTask>> callback1 = callback;
            if (callback1 != null) {
                callback1.onSuccess(new OnboardingTasksImpl(serverOnboardingTasks));
            }
        }

        @SuppressWarnings("unused")
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        void onClientGone() {
            callback = null;
        }
    }

    /**
     * Adapts ServerProvinces into ProvincesImpl for the client and drops the result once the
     * client is destroyed.
     */
    static class ProvincesCallback extends ServiceCallback<ServerProvinces> implements LifecycleObserver {
        LifecycleServiceCallback<Provinces> callback;

        ProvincesCallback(LifecycleServiceCallback<Provinces> callback) {
            this.callback = callback;
            if (callback != null) {
                callback.addObserver(this);
            }
        }

        @SuppressWarnings("unused")
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        void onClientGone() {
            callback = null;
        }

        @Override
        public void onFailure(ServiceFailure failure) {
            final ServiceCallback<Provinces> callback1 = callback;
            if (callback1 != null) {
                callback1.onFailure(failure);
            }
        }

        @Override
        public void onSuccess(ServerProvinces serverProvinces) {
            final ServiceCallback<Provinces> callback1 = callback;
            if (callback1 != null) {
                callback1.onSuccess(new ProvincesImpl(serverProvinces));
            }

        }
    }
}
