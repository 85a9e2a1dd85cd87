/*
 * Holds one user's profile as exchanged with a REST service, with Jackson annotations mapping
 * fields to JSON names. Most fields are nullable wrappers: newCleanInstance fills every defaulted
 * field, while assignDefaultValuesToNullProperties fills only those still null, both through one
 * reset routine. Gender and status are stored as raw server values and turned into enums in their
 * accessors. Consent and options are bit fields read with one-based indexes, and addresses live in
 * a private list that the accessors copy in and out.
 */
package com.misarel.user.core.legacy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.datatype.joda.deser.LocalDateDeserializer;
import com.fasterxml.jackson.datatype.joda.ser.LocalDateSerializer;
import com.misarel.mx.java.EnumOps;
import com.misarel.mx.java.IterableOps;
import com.misarel.mx.java.ObjectOps;
import com.misarel.mx.java.data.RestObject;
import com.misarel.mx.java.elements.primitive.Func1;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.user.api.Gender;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import lombok.val;

import org.joda.time.LocalDate;

public final class UserProfile implements Serializable, RestObject
{
    /**
     * One-based index for checkOption; 33 tests bit 1L << 32, which only fits because options is a
     * long.
     */
    public static final  int OPTION_OFFERWALL = 33;
    /**
     * Starts from today's date and overwrites year, month and day, so the result is 1 January 1999
     * whatever the current date is.
     */
    private static final LocalDate BIRTH_DATE_DEFAULT_PRESET     = new LocalDate()
            .withYear(1999)
            .withMonthOfYear(1)
            .withDayOfMonth(1);
    private Boolean hasExactBirthDate;

    /**
     * WRITE_ONLY fields are filled from incoming JSON but left out when this object is serialized,
     * which applies to addresses, status, wallet and options.
     */
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private ArrayList<UserAddress> addressList;
    @JsonProperty()
    @JsonSerialize(using = LocalDateSerializer.class)
    @JsonDeserialize(using = LocalDateDeserializer.class)
    private LocalDate birthDate;
    @JsonProperty
    private Boolean gender;
    @JsonProperty
    private String countryId;
    @JsonProperty
    private String regionId;
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private Integer statusId;
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private Integer wallet;
    @JsonProperty
    private Long interests;
    @JsonProperty("lifeStyles")
    private Long lifestyles;
    @JsonProperty("consent")
    private Integer consentBitField;

    /**
     * Named "nickName" in JSON, while the Java accessors call it username.
     */
    @JsonProperty("nickName")
    private String username;
    @JsonProperty private String email;

    /**
     * A primitive long, so it starts at 0 and checkOption needs no null check.
     */
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private long options;

    private String nickPassHash;


    /**
     * A fresh profile gets empty strings, the 1999 birth date, UNSPECIFIED gender, zero interest
     * and lifestyle masks and status NEW; hasExactBirthDate, wallet, consent, options and
     * addresses stay null or zero.
     */
    public static UserProfile newCleanInstance()
    {
        val result = new UserProfile();
        result.resetPropertiesToDefaultPreset(false);
        return result;
    }

    /**
     * Copies field references one by one; consent, options and the address list are not copied, so
     * they keep this object's values.
     */
    public void copyStateFrom(@NonNull UserProfile other)
    {
        this.username = other.username;
        this.nickPassHash = other.nickPassHash;
        this.email = other.email;
        this.birthDate = other.birthDate;
        this.hasExactBirthDate = other.hasExactBirthDate;
        this.gender = other.gender;
        this.countryId = other.countryId;
        this.regionId = other.regionId;
        this.wallet = other.wallet;
        this.interests = other.interests;
        this.lifestyles = other.lifestyles;
        this.statusId = other.statusId;
    }

    /**
     * With false every listed field is overwritten; with true only null ones are set. Example:
     * with email "a" and a null countryId, true keeps "a" and sets countryId to "", while false
     * also replaces "a" with "". hasExactBirthDate, wallet, consentBitField, options and
     * addressList are never touched here.
     */
    private void resetPropertiesToDefaultPreset(boolean defaultMissingPropertiesOnly)
    {
        if(!defaultMissingPropertiesOnly || this.username == null)
            this.username = "";
        if(!defaultMissingPropertiesOnly || this.nickPassHash == null)
            this.nickPassHash = "";
        if(!defaultMissingPropertiesOnly || this.email == null)
            this.email = "";
        if(!defaultMissingPropertiesOnly || this.birthDate == null)
            this.birthDate = BIRTH_DATE_DEFAULT_PRESET;
        if(!defaultMissingPropertiesOnly || this.gender == null)
            this.setGender(com.misarel.user.api.Gender.UNSPECIFIED);
        if(!defaultMissingPropertiesOnly || this.countryId == null)
            this.countryId = "";
        if(!defaultMissingPropertiesOnly || this.regionId == null)
            this.regionId = "";
        if(!defaultMissingPropertiesOnly || this.interests == null)
            this.interests = 0L;
        if(!defaultMissingPropertiesOnly || this.lifestyles == null)
            this.lifestyles = 0L;
        // setStatus stores NEW's server id, 1.
        if(!defaultMissingPropertiesOnly || this.statusId == null)
            this.setStatus(UserProfileStatus.NEW);
    }

    @Deprecated
    public Integer getStatusId()
    {
        return this.statusId;
    }

    public void setStatusId(Integer statusId)
    {
        this.statusId = statusId;
    }

    @Deprecated
    public Integer getWallet()
    {
        return this.wallet;
    }

    public void setWallet(Integer wallet)
    {
        this.wallet = wallet;
    }

    public void setHasExactBirthDate(Boolean hasExactBirthDate)
    {
        this.hasExactBirthDate = hasExactBirthDate;
    }

    public Boolean getHasExactBirthDate()
    {
        return hasExactBirthDate;
    }

    /** If some of the properties of this object aren't initialized yet (are {@code null}) then the properties will be assigned to default preset values. */
    public void assignDefaultValuesToNullProperties()
    {
        this.resetPropertiesToDefaultPreset(true);
    }

    @JsonIgnore
    public String getUsername()
    {
        return this.username;
    }

    @JsonIgnore
    public void setUsername(final String nickName)
    {
        // Trims surrounding whitespace before storing, while null is kept as null instead of
        // failing.
        this.username = nickName != null ? nickName.trim() : null;
    }

    public String getNickPassHash()
    {
        return this.nickPassHash;
    }

    public void setNickPassHash(String nickPassHash)
    {
        this.nickPassHash = nickPassHash;
    }

    public String getEmailAddress()
    {
        return this.email;
    }

    public void setEmailAddress(@NonNull String mail)
    {
        this.email = mail;
    }

    public String getCountryId()
    {
        return countryId;
    }

    public void setCountryId(@NonNull String countryId)
    {
        this.countryId = countryId;
    }

    public String getRegionId()
    {
        return regionId;
    }

    public void setRegionId(@NonNull String regionId)
    {
        this.regionId = regionId;
    }

    public LocalDate getBirthDate()
    {
        return this.birthDate;
    }

    public void setBirthDate(@NonNull LocalDate date)
    {
        this.birthDate = date;
    }

    @JsonIgnore
    public Gender getGender()
    {
        return Gender.fromBoolean(this.gender);
    }

    @JsonIgnore
    public void setGender(@NonNull Gender value)
    {
        this.gender = Gender.toBoolean(value);
    }

    @JsonGetter("lifeStyles")
    public Long getLifestyles()
    {
        return lifestyles;
    }

    public void setLifestyles(Long lifeStyles)
    {
        this.lifestyles = lifeStyles;
    }

    public Long getInterests()
    {
        return interests;
    }

    public void setInterests(@NonNull Long interests)
    {
        this.interests = interests;
    }

    public Integer getConsentBitField()
    {
        return this.consentBitField;
    }

    public void setConsentBitField(Integer value)
    {
        this.consentBitField = value;
    }

    public void removeConsentItem(UserConsentItem item)
    {
        // Clears only this item's bits; with no consent field yet it does nothing rather than
        // creating one.
        if(this.consentBitField != null)
            this.consentBitField = (int) this.consentBitField & ~item.toBitField();
    }

    @JsonIgnore
    public void setConsentBitField(UserConsentItem consentItem)
    {
        if(this.consentBitField == null)
            this.consentBitField = 0;
        this.consentBitField |= consentItem.toBitField();
    }

    public void __addConsentItem(UserConsentItem item)
    {
        if(this.consentBitField == null)
            this.consentBitField = 0;
        this.consentBitField |= item.toBitField();
    }

    public void applyConsentItem(UserConsentItem consentItem)
    {
        switch(consentItem)
        {
            // The age bit is cleared first, so terms alone leave age unset, while age adds to a
            // terms consent already given.
            case AGE_CONSENT_GIVEN:
            case TERMS_AND_CONDITIONS_CONSENT_GIVEN:

                removeConsentItem(UserConsentItem.AGE_CONSENT_GIVEN);

                this.__addConsentItem(consentItem);
                break;

            // Other items are OR-ed in without clearing any bit.
            default:
                this.__addConsentItem(consentItem);
        }
    }

    /**
     * Turns the zero-based BitIndex into the one-based index checkConsent expects: BitIndex 0
     * becomes index 1, which tests mask 1L << 0.
     */
    public boolean checkConsentItem(UserConsentItem itemToCheck)
    {
        return this.checkConsent(itemToCheck.BitIndex + 1);
    }

    /**
     * index is one-based, so index 3 tests 1L << 2, the value 4; a null field counts as no consent
     * at all.
     */
    public boolean checkConsent(int index)
    {
        if(this.consentBitField == null)
            return false;
        return (this.consentBitField.longValue() & (1L << (index - 1))) != 0;
    }

    public boolean checkOption(int index)
    {
        return (this.options & (1L << (index - 1))) != 0;
    }


    @Override
    public String toString()
    {
        // Puts each field on its own line; addresses and options are left out.
        return "UserProfile{" +
                "nickName='"          + this.username + '\'' + '\n' +
                " nickPassHash='"     + this.nickPassHash + '\'' + '\n' +
                " email='"            + this.email + '\'' + '\n' +
                " birthDate="         + this.birthDate + '\n' +
                " hasExactBirthDate=" + this.hasExactBirthDate + '\n' +
                " gender="            + this.gender + '\n' +
                " statusId="          + this.statusId + '\n' +
                " countryId='"        + this.countryId + '\'' + '\n' +
                " regionId='"         + this.regionId + '\'' + '\n' +
                " wallet="            + this.wallet + '\n' +
                " interests="         + this.interests + '\n' +
                " lifestyles="        + this.lifestyles + '\n' +
                " consent="           + this.consentBitField +
                '}';
    }

    @Nullable
    public List<UserAddress> getAddressList()
    {
        // Hands out a new list on each call, so changes to it don't reach the profile; null when
        // no list was set.
        return this.addressList != null ? new ArrayList<>(this.addressList) : null;
    }

    public void setAddressList(@Nullable List<UserAddress> addressList)
    {
        // Stores a copy, so later changes to the caller's list don't affect this profile.
        this.addressList = addressList != null ? new ArrayList<>(addressList) : null;
    }

    public void replaceOrAddAddress(UserAddress arg)
    {
        if(arg == null)
            throw new NullArgumentException("arg");
        // Creates the list on first use so the helper always receives a non-null list.
        if(addressList == null)
            addressList = new ArrayList<>();
        UserAddress.replaceOrAdd(arg, addressList);
    }

    public UserAddress getPrimaryAddress()
    {
        // With no addresses, returns a new UserAddress that is not added to the list, so edits to
        // it are not kept.
        if(addressList == null || addressList.isEmpty())
            return new UserAddress();
        return addressList.get(0);
    }

    public UserProfile deepClone() { return ObjectOps.makeSerializationBasedDeepCloneOf(this); }
    /**
     * Returns the same copy as deepClone, typed as UserProfile.
     */
    @Override
    public UserProfile clone() { return this.deepClone(); }

    public static final int CONSENT_GENERAL_CONDITIONS = 1;
    public static final int CONSENT_GENERAL_AND_AGE    = 3;

    /**
     * Tests every UserConsentItem constant with checkConsentItem and gathers those whose bits are
     * set into an EnumSet; with a null consent field no item passes the test.
     */
    public EnumSet<UserConsentItem> getConsentItems()
    {
        return EnumOps.toEnumSetSafe(UserConsentItem.class, IterableOps.selectFrom(UserConsentItem.values(), new Func1<UserConsentItem, Boolean>()
        {
            @Override
            public Boolean invoke(UserConsentItem item) { return checkConsentItem(item); }
        }));
    }

    public UserProfileStatus getStatus()
    {
        // Maps the stored server id back to its constant through the status table; an id with no
        // matching constant yields null.
        return UserProfileStatus.getByIdOnServer(this.statusId);
    }


    private void setStatus(UserProfileStatus val)
    {
        this.statusId = val.IdOnServer;
    }
}
