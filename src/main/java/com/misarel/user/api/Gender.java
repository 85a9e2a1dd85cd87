/*
 * Gender carrying an int code (1, 0, -1), convertible to and from a nullable Boolean in which null
 * means unspecified.
 */
package com.misarel.user.api;

public enum Gender {

    MALE(1), FEMALE(0), UNSPECIFIED(-1);

    private int value;

    Gender(int i) {
        this.value = i;
    }

    public static Gender fromBoolean(Boolean isMale) {
        return isMale == null ? UNSPECIFIED : isMale ? MALE : FEMALE;
    }

    public static Boolean toBoolean(Gender gender) {
        // A null gender throws NullPointerException at this switch.
        switch (gender) {
            case MALE:      return true;
            case FEMALE:    return false;
            default:        return null;
        }
    }

    /**
     * Changes only this constant's int code: FEMALE.set(true) stays FEMALE but holds 1.
     */
    public Gender set(Boolean isMale) {
        this.value = isMale == null ? -1 : isMale ? 1 : 0;
        return this;
    }

}
