/*
 * Editable form of a user profile, taken by uploadUserProfile in UserService. Its getters match
 * UserProfile, and its setters, load and save all return a UserProfileClone so calls chain.
 * Consent is set either per type or as a whole UserConsent object. The default clearConsent and
 * checkConsent methods delegate to UserProfileCloneDefaults, so an implementation only supplies
 * setConsent and getUserConsent.
 */
package com.misarel.user.api;

import androidx.annotation.Nullable;

import com.misarel.sdk.javalib.exceptions.SdkException;
import com.misarel.sdk.javalib.proguard.SdkKeep;

import java.util.List;

import org.joda.time.LocalDate;

@SdkKeep
public interface UserProfileClone {

    UserProfileClone load();

    UserProfileClone save();

    @Nullable
    UserStatus getUserStatus();

    boolean isValid();

    @Nullable
    MemberShip getMemberShip();

    @Nullable
    String getUsername();

    UserProfileClone setUsername(final String username);

    @Nullable
    Gender getGender();

    UserProfileClone setGender(final Gender gender);

    @Nullable
    Boolean getInterest(final String key);

    /**
     * The only setter declared to throw the checked SdkException, so callers must handle it.
     */
    UserProfileClone setInterest(final String key, final boolean interests) throws SdkException;

    UserProfileClone setInterests(final List<? extends Interest> interests);

    void getInterestsInto(final List<? extends Interest> result);

    @Nullable
    Province getProvince(final List<? extends Province> data);

    Boolean hasProvince();

    @Nullable
    String getProvinceKey();

    UserProfileClone setProvince(final Province province);

    boolean eventFired(final UserEvent event);

    @Nullable
    LocalDate getBirthDate();

    UserProfileClone setBirthDate(final LocalDate birthDate);

    @Nullable
    String getEmail();

    UserProfileClone setEmail(final String email);

    UserProfileClone setConsent(final UserConsentType type, final boolean granted);

    UserProfileClone setConsent(UserConsent consent);

    /**
     * Clears the two defined consent types, age first and then terms, each through
     * setConsent(type, false).
     */
    default void clearConsent() {
        UserProfileCloneDefaults.clearConsent(this);
    }

    /**
     * Returns the User consent object.
     * It can be used to determine if the user already gave his/her consent
     *
     * @return the user consent
     */
    @Nullable
    UserConsent getUserConsent();

    /**
     * Check for presence of consent
     *
     * @return consent state for given consent type
     */
    default boolean checkConsent(UserConsentType type) {
        // False when no UserConsent is held, so a missing record reads as no consent.
        return UserProfileCloneDefaults.checkConsent(this, type);
    }

}
