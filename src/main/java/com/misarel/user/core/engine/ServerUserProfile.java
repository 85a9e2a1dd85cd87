/*
 * Carries a user's profile as it is exchanged over JSON. Jackson sees only the annotated fields,
 * and fields marked write-only are read from input but left out of output. Addresses sit in a list
 * keyed by title: getAddress and getPrimaryAddress look one up, with a null title meaning
 * "default", and setAddress replaces or appends by title. Interests are a bit set in a Long that
 * can be read and written one bit at a time through 1-based offsets. Setters return the profile
 * itself so calls can be chained.
 */
package com.misarel.user.core.engine;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.datatype.joda.deser.LocalDateDeserializer;
import com.fasterxml.jackson.datatype.joda.ser.LocalDateSerializer;
import com.misarel.mx.java.data.Loggable;
import com.misarel.mx.java.data.RestObject;
import com.misarel.user.api.Gender;
import com.misarel.user.api.MemberShip;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.joda.time.LocalDate;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public final class ServerUserProfile implements Serializable, RestObject {
    public final static String USER_API_VERSION = "9.0";

    /**
     * WRITE_ONLY means the property is filled when JSON is read but never written out. This holds
     * for every field marked this way below.
     */
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private List<ServerUserAddress> addressList;

    @JsonProperty
    @JsonSerialize(using = LocalDateSerializer.class)
    @JsonDeserialize(using = LocalDateDeserializer.class)
    private LocalDate birthDate;

    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private Integer coins;

    @Loggable
    @JsonProperty("consent")
    private Integer consent;

    @JsonProperty
    private String countryId;

    @JsonProperty
    private String email;

    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private Long events;

    @JsonProperty
    private Boolean gender;

    @JsonProperty
    private Boolean hasExactBirthDate;

    @JsonProperty
    private Long interests;

    @JsonProperty
    private String ipCountryId;

    @JsonProperty
    private Long lifeStyles;

    /**
     * In JSON this property is named "oemMemberShip", not memberShip.
     */
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY, value = "oemMemberShip")
    private MemberShip memberShip;

    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private Long options;

    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private Integer points;

    @JsonProperty
    private String regionId;

    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private Map<String, Object> settings;

    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private Integer statusId;

    /**
     * In JSON this property is named "nickName", not username.
     */
    @Loggable
    @JsonProperty("nickName")
    private String username;

    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private Integer wallet;

    /**
     * Calling this creates an empty address list if there is none. When no title matches, it
     * returns a new address carrying that title, but does not add it to the list. Pass that
     * address to setAddress to keep it.
     */
    public ServerUserAddress getAddress(String title) {
        if (title == null)
            title = "default";

        if (addressList == null)
            addressList = new ArrayList<>();

        for (ServerUserAddress address : addressList)
            if (Objects.equals(address.getTitle(), title))
                return address;

        return new ServerUserAddress().setTitle(title);
    }

    public List<ServerUserAddress> getAddressList() {
        // The caller gets a shallow copy, so adding or removing entries does not change the
        // profile. A profile with no addresses returns null, not an empty list.
        return addressList != null ? new ArrayList<>(addressList) : null;
    }

    public LocalDate getBirthDate() {
        return birthDate;
    }

    public Integer getCoins() {
        return coins;
    }

    public Integer getConsent() {
        return consent;
    }

    public String getCountryId() {
        return countryId;
    }

    public String getEmail() {
        return email;
    }

    public Long getEvents() {
        return events;
    }

    /**
     * The gender is stored as a nullable Boolean and mapped back through Gender.fromBoolean.
     */
    public Gender getGender() {
        return Gender.fromBoolean(gender);
    }

    /**
     * Offsets are 1-based: offset 1 tests mask 1. For example, with interests 5 (binary 101),
     * offset 3 tests mask 4 and gives true, and offset 2 tests mask 2 and gives false. Java uses
     * only the low six bits of a long shift, so offset 0 tests bit 63. An unset bit set gives
     * null, not false.
     */
    public Boolean getInterest(int offset) {
        if (interests == null)
            return null;
        else
            return (interests & (1L << (offset - 1))) != 0;
    }

    public Long getInterests() {
        return interests;
    }

    public Long getLifeStyles() {
        return lifeStyles;
    }

    public MemberShip getMemberShip() {
        return memberShip;
    }

    public Long getOptions() {
        return options;
    }

    public Integer getPoints() {
        return points;
    }

    /**
     * The primary address is the one titled "default". If it is missing, a new unsaved address is
     * returned.
     */
    public ServerUserAddress getPrimaryAddress() {
        return getAddress(null);
    }

    public String getRegionId() {
        return regionId;
    }

    public Integer getStatusId() {
        return statusId;
    }

    public String getUsername() {
        return username;
    }

    @Deprecated
    public Integer getWallet() {
        return wallet;
    }

    public Boolean hasExactBirthDate() {
        return hasExactBirthDate;
    }

    /**
     * Titles are compared with Objects.equals, so an address with a null title replaces an earlier
     * one with a null title. An address with a new title is appended at the end.
     */
    public ServerUserProfile setAddress(ServerUserAddress address) {
        if (addressList == null)
            addressList = new ArrayList<>();

        for (int i = 0; i < addressList.size(); i++) {
            if (Objects.equals(addressList.get(i).getTitle(), address.getTitle())) {
                addressList.set(i, address);
                return this;
            }
        }

        addressList.add(address);
        return this;
    }

    /**
     * Sets the users birth date
     *
     * @param birthDate The new value
     * @return The user object itself to facilitate call chaining
     */
    public ServerUserProfile setBirthDate(LocalDate birthDate) {
        this.birthDate = birthDate;
        return this;
    }

    public ServerUserProfile setConsent(Integer consent) {
        this.consent = consent;
        return this;
    }

    public ServerUserProfile setCountryId(String countryId) {
        this.countryId = countryId;
        return this;
    }

    public ServerUserProfile setEmail(String email) {
        this.email = email;
        return this;
    }

    public ServerUserProfile setGender(Gender gender) {
        // Gender.toBoolean turns the enum into the Boolean that is stored and sent as JSON.
        this.gender = Gender.toBoolean(gender);
        return this;
    }

    /**
     * A null value leaves the bits unchanged; no bits yet count as none set. Offsets work as in
     * getInterest, so offset 3 sets or clears bit 2 (mask 4).
     */
    public ServerUserProfile setInterest(int offset, Boolean value) {
        if (value != null && interests == null)
            interests = 0L;
        if (value != null)
            if (value)
                interests |= (1L << (offset - 1));
            else
                interests &= ~(1L << (offset - 1));

        return this;
    }

    public ServerUserProfile setInterests(Long interests) {
        this.interests = interests;
        return this;
    }

    public ServerUserProfile setLifeStyles(Long lifeStyles) {
        this.lifeStyles = lifeStyles;
        return this;
    }

    public ServerUserProfile setRegionId(String regionId) {
        this.regionId = regionId;
        return this;
    }

    public ServerUserProfile setUsername(String username) {
        this.username = username;
        return this;
    }

    /**
     * This chaining setter shares its name with the Boolean getter above and differs only by its
     * parameter.
     */
    public ServerUserProfile hasExactBirthDate(Boolean hasExactBirthDate) {
        this.hasExactBirthDate = hasExactBirthDate;
        return this;
    }
}
