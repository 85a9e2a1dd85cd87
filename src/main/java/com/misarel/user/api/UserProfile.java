package com.misarel.user.api;

import androidx.annotation.Nullable;

import com.misarel.sdk.javalib.data.DataObserver;

import java.util.List;

import org.joda.time.LocalDate;

/**
 * Read-only view of the user's profile; edits go through getClone and are sent back with
 * uploadUserProfile.
 */
public interface UserProfile {

    @Nullable
    UserStatus getUserStatus();

    boolean isValid();

    @Nullable
    MemberShip getMemberShip();

    @Nullable
    String getUsername();

    @Nullable
    Gender getGender();

    /**
     * Returns null when the interest key has no stored value.
     */
    @Nullable
    Boolean getInterest(final String key);

    /**
     * Fills the list supplied by the caller instead of returning a new one.
     */
    void getInterestsInto(final List<? extends Interest> result);

    /**
     * Resolves the stored province against the list supplied by the caller.
     */
    @Nullable
    Province getProvince(final List<? extends Province> data);

    boolean eventFired(final UserEvent event);

    @Nullable
    LocalDate getBirthDate();

    UserProfileClone getClone();

    UserAddressClone getAddressClone();

    UserAddress getAddress();

    @Nullable
    String getEmail();

    /**
     * Returns the User consent object.
     * It can be used to determine if the user already gave his/her consent
     *
     * @return the user consent
     */
    @Nullable
    UserConsent getUserConsent();

    void addObserver(DataObserver<UserProfile> observer);
    void removeObserver(DataObserver<UserProfile> observer);
    void removeObservers();
}
