package com.misarel.user.api;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.misarel.sdk.androidlib.rest.UtmTags;
import com.misarel.sdk.api.util.LifecycleServiceCallback;
import com.misarel.sdk.javalib.api.SdkPublicService;
import com.misarel.sdk.javalib.callbacks.ServiceHandle;
import com.misarel.sdk.javalib.exceptions.SdkServiceNotAvailableException;
import com.misarel.sdk.javalib.init.SdkService;
import com.misarel.user.api.wallet.UserWallet;

import java.util.List;

/**
 * Public user service covering registration, profile, address, interests, onboarding, wallet and
 * provinces.
 */
@SdkService
public interface UserService extends SdkPublicService {

    /**
     * Starts the User registration-process, optionally specifying additional information like the
     * user-UserConsent and UtmTags to be used.
     *
     * @param request the UserRegistrationRequest to be used
     * @return a handle to the started registration.
     */
    ServiceHandle<String> registerUser(UserRegistrationRequest request);

    /**
     * Older form that takes the id as a string; the request-object overload is meant to replace
     * it.
     */
    @Deprecated
    void registerUser(String userId, UtmTags utmTags, UserConsent userConsent, LifecycleServiceCallback<UserProfile> callback);

    /**
     * Downloads the UserProfile.
     *
     * @param callback the receiver of the events fired upon completion.
     */
    void downloadUserProfile(LifecycleServiceCallback<UserProfile> callback);

    void downloadUserProfile();

    /**
     * Uploads the UserProfileClone to the server.
     *
     * @param userProfileClone the UserProfileClone to be uploaded
     */
    void uploadUserProfile(UserProfileClone userProfileClone);

    /**
     * Uploads the UserProfileClone to the server.
     *
     * @param userProfileClone the UserProfileClone to be uploaded
     * @param callback the receiver of the events.
     */
    void uploadUserProfile(final UserProfileClone userProfileClone, LifecycleServiceCallback<UserProfile> callback);

    /**
     * Uploads the UserAddress.
     *
     * @param userAddress the UserAddressClone to be uploaded
     */
    void uploadUserAddress(final UserAddressClone userAddress);

    /**
     * Uploads the UserAddress.
     *
     * @param userAddress the UserAddressClone to be uploaded
     * @param callback the receiver of the events.
     */
    void uploadUserAddress(final UserAddressClone userAddress, LifecycleServiceCallback<UserAddress> callback);

    /**
     * Returns the (cached) UserProfile.
     *
     * @return the (cached) UserProfile object
     */
    UserProfile getUserProfile();

    /**
     * Passes the UserProfile to the provided callback.
     *
     * @param callback the receiver of the UserProfile
     */
    void getUserProfile(LifecycleServiceCallback<UserProfile> callback);

    /**
     * @return a UserProfileClone object for editing the user profile data in memory.
     */
    @Deprecated
    default UserProfileClone getUserProfileClone() {
        return UserServiceDefaults.getUserProfileClone(this);
    }

    /**
     * Downloads the UserWallet.
     */
    default void downloadUserWallet(LifecycleServiceCallback<UserWallet> callback) {
        UserServiceDefaults.downloadUserWallet(this, callback);
    }

    /**
     * This method downloads the Interests.
     *
     * @param callback The callback that receives the result of the download
     */
    void downloadInterests(LifecycleServiceCallback<Interests> callback);

    /**
     * @return the current interests, includes active interests
     */
    Interests getInterests();

    /**
     * This function downloads OnboardingTasks from the backend.
     *
     * @param callback the callback to receive the tasks
     * @param tasks A varargs array of types for the tasks
     */
    void downloadOnboardingTasks(LifecycleServiceCallback<List<OnboardingTask>> callback, OnboardingTaskType ... tasks);

    /**
     * This function executes a onboarding task
     *
     * @param activity The activity the task belongs to
     * @param callback the callback to receive a result
     * @param task The task to execute
     */
    void executeOnboardingTask(AppCompatActivity activity, LifecycleServiceCallback<Boolean> callback, @NonNull OnboardingTask task) throws SdkServiceNotAvailableException;

    /**
     * forceDownload skips any cached wallet. Passing null for updateUserTransactions or
     * latestTransactionId leaves them unspecified. See UserServiceDefaults for how the shorter
     * overloads map onto this one.
     */
    void downloadUserWallet(LifecycleServiceCallback<UserWallet> callback, boolean forceDownload, Boolean updateUserTransactions, final Integer latestTransactionId);

    default void downloadUserTransactions(LifecycleServiceCallback<UserWallet> callback) {
        UserServiceDefaults.downloadUserTransactions(this, callback);
    }

    default void downloadUserTransactions(LifecycleServiceCallback<UserWallet> callback, final Integer latestTransactionId) {
        UserServiceDefaults.downloadUserTransactions(this, callback, latestTransactionId);
    }

    /**
     * Returns the last downloaded data-object.
     *
     * @return the last downloaded UserWallet object.
     */
    UserWallet getUserWallet();

    /**
     * Forces a new download of the wallet
     */
    default void updateWallet() {
        UserServiceDefaults.updateWallet(this);
    }

    /**
     * This function downloads a list of provinces from the server.
     *
     * @param callback a LifeCycle-safe callback to receive the result of the download
     */
    void downloadProvinces(LifecycleServiceCallback<Provinces> callback);

    /**
     * @return the current provinces
     */
    Provinces getProvinces();

}
