package com.misarel.user.api;

import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.javalib.exceptions.SdkRuntimeException;

import java.io.Serializable;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * User identity, either an OEM id or a phone number, with an optional ISO country code.
 */
public class UserId implements Serializable, Comparable<UserId> {

    public enum Type {

        /**
         * The default user id type
         */
        OEM_ID,

        /**
         * The given number should be a phone number. It must start with '+'
         */
        PHONE_NUMBER
    }

    /**
     * Only one of oemId and phoneNumber is set by create.
     */
    private String oemId;
    private String phoneNumber;
    private String country;

    /**
     * create a default user id
     */
    public UserId() {
        this(Type.OEM_ID, null);
    }

    /**
     *  Creates a user id of the given type without a country code.
     *
     *  @param type the used type of userId
     *  @param id the users OemId or phone number
     */
    public UserId(Type type, String id) {
        create(type, id, null);
    }

    /**
     *  Creates a user id of the given type with an optional country code.
     *
     *  @param type the used type of userId
     *  @param id the users OemId or phone number starting with '+'
     *  @param isoCountryCode the two or three letter ISO country code, may be null
     */
    public UserId(Type type, String id, String isoCountryCode) {
        create(type, id, isoCountryCode);
    }

    /**
     * A country code that is not null must have 2 or 3 characters. An OEM id must not contain '+';
     * a null OEM id falls back to the Android id. A phone number must be non-null and start with
     * '+'.
     */
    private void create(final Type type, final String id, final String isoCountryCode) {
        if (isoCountryCode != null) {
            if (isoCountryCode.length() != 2 && isoCountryCode.length() != 3) {
                throw new SdkRuntimeException("Invalid country code, should have two or three characters");
            }
            country = isoCountryCode;
        }
        switch (type) {
            case OEM_ID:
                // In principle you can specify a null Id to use the OEM id
                if (id != null) {
                    if (id.contains("+")) {
                        throw new SdkRuntimeException("Invalid Oem Id, illegal characher '+'. Did you intend to specify a phone number?");
                    }
                    this.oemId = id;
                }
                else {
                    this.oemId = Sdk.env().getAndroidId();
                }
                break;
            case PHONE_NUMBER:
                if (id == null || !id.startsWith("+")) {
                    throw new SdkRuntimeException("Phone number " + id + " not valid, should start with '+'");
                } else {
                    phoneNumber = id;
                }
                break;
        }
    }

    /**
     * Create a user id from a string representation.
     * The constructor will determine the Id-Type and create either a oem user Id or a phone number based user id
     * A phone number starts with '+'. The id may be followed by '/' and the ISO country code.
     *
     * @param userId the users userId, either an OEM or a phone number
     */
    public UserId(String userId) {
        // Parses text such as "+31.../NL": the part before '/' is the id and the part after it is
        // the country code; a leading '+' selects the phone type.
        if (userId == null) {
            create(Type.OEM_ID, null, null);
        } else {
            final String[] split = StringUtils.split(userId, "/");
            final String id = split[0];
            final String iso = split.length >= 2 ? split[1] : null;
            create(id.startsWith("+") ? Type.PHONE_NUMBER : Type.OEM_ID, id, iso);
        }
    }

    /**
     * @return if this user id is a phone number and not an oem number
     */
    public boolean isPhoneNumber() {
        return phoneNumber != null;
    }

    /**
     * When a phone number is specified it is returned, else the oem Id is returned instead.
     *
     * @return the phone number or else the oemId
     */
    public String getId() {
        return phoneNumber == null ? oemId : phoneNumber;
    }

    /**
     * @return the object as a string, either an OemId or a phone number followed by the country code if present
     */
    @Override
    public String toString() {
        // Gives the form that the string constructor parses, for example "+123/NL", and null when
        // neither id is set.
        return (phoneNumber != null || oemId != null) ? (phoneNumber == null ? oemId : phoneNumber) + (country != null ? "/" + country : "") : null;
    }

    /**
     * Compares this user Id to another user Id. The equality between user Ids requires that both have
     * the same oem Id, phone number and country. Otherwise -1 is returned.
     *
     * @param uid The other user Id
     */
    @Override
    public int compareTo(UserId uid) {
        if (uid == null) {
            return -1;
        }

        if (!Objects.equals(this.country, uid.country)) {
            return -1;
        }

        if (!Objects.equals(this.oemId, uid.oemId)) {
            return -1;
        }

        if (!Objects.equals(this.phoneNumber, uid.phoneNumber)) {
            return -1 ;
        }
        return 0;
    }
}
