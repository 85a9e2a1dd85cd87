/*
 * Reward events that a user profile reports as fired, each carrying a fixed numeric id.
 */
package com.misarel.user.api;

public enum UserEvent {

    REGISTRATION_REWARD(1),
    GENDER_REWARD(2),
    BIRTHDAY_REWARD(3),
    PROVINCE_REWARD(4),
    EMAIL_REWARD(5);

    private final int id;

    UserEvent(final int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

}
