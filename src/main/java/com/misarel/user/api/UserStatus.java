/*
 * User status with a numeric id; get finds the constant for an id by linear search and falls back
 * to UNKNOWN.
 */
package com.misarel.user.api;

import com.misarel.sdk.javalib.proguard.SdkKeep;

import java.util.Objects;

/**
 * status of a user, referenced in userProfile.
 */
@SdkKeep
@SuppressWarnings("unused")
public enum UserStatus {

    UNKNOWN(null),
    CREATED(1),
    VERIFIED(2),
    ACTIVE(3),
    NOVIEWS(4),
    ABSENT(5),
    TERMINATED(6),
    BLOCKED(7),
    SUSPENDED(8);

    private final Integer id;

    UserStatus(final Integer id) {
        this.id= id;
    }

    public static UserStatus get(final Integer status) {
        for (UserStatus stat : values()) {
            // Objects.equals lets a null status match UNKNOWN's null id; an unlisted id such as 9
            // falls through to UNKNOWN as well.
            if (Objects.equals(stat.id, status)) {
                return stat;
            }
        }
        return UNKNOWN;
    }

    public int getId() {
        // UNKNOWN holds a null id, so calling getId on it throws NullPointerException when
        // unboxing.
        return id;
    }
}
