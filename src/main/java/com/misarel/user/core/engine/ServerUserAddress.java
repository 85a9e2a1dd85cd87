/*
 * A user's postal address with contact details, exchanged as JSON; auto-detection is off, so only
 * fields annotated with JsonProperty are mapped. Setters return this so an address can be built in
 * one chain, such as new ServerUserAddress("Home").setCity(city).setPostCode(code). Although the
 * class extends Observable, none of the setters shown calls setChanged or notifyObservers; they
 * only assign fields.
 */
package com.misarel.user.core.engine;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.misarel.mx.java.data.RestObject;
import com.misarel.sdk.javalib.data.DeepCloneable;

import java.util.Observable;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE)
public class ServerUserAddress extends Observable implements DeepCloneable, RestObject {

    /**
     * Write-only: Jackson sets it from incoming JSON but never writes it out, so a serialized
     * address carries no id.
     */
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private Integer id;

    @JsonProperty
    private String name;

    @JsonProperty
    private String address;

    @JsonProperty
    private String city;

    @JsonProperty
    private String houseNumber;

    /**
     * The JSON key is houseNumber_ext, taken from the field name as written.
     */
    @JsonProperty
    private String houseNumber_ext;

    @JsonProperty
    private String postCode;

    @JsonProperty
    private String isoCountryCode;

    /**
     * Boxed, so a missing coordinate stays null rather than becoming 0.0.
     */
    @JsonProperty
    private Double latitude;

    @JsonProperty
    private Double longitude;

    @JsonProperty
    private String title;

    @JsonProperty
    private String firstName;

    @JsonProperty
    private String lastName;

    @JsonProperty
    private String phoneNumber;

    @JsonProperty
    private Integer typeId;

    /**
     * Primitive, so it reads false when the JSON has no verified value; like id, it is never
     * serialized.
     */
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private boolean verified;

    /**
     * The no-arg constructor lets Jackson create the object before filling its fields.
     */
    public ServerUserAddress() { }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getHouseNumber() {
        return houseNumber;
    }

    public String getHouseNumber_ext() {
        return houseNumber_ext;
    }

    public Integer getId() {
        return id;
    }

    public String getIsoCountryCode() {
        return isoCountryCode;
    }

    public String getLastName() {
        return lastName;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPostCode() {
        return postCode;
    }

    public String getTitle() {
        return title;
    }

    public Integer getTypeId() {
        return typeId;
    }

    public boolean isVerified() {
        return verified;
    }

    /**
     * Each setter assigns one field and returns this; none checks its input, so null or empty
     * values pass straight into the JSON.
     */
    public ServerUserAddress setAddress(String address) {
        this.address = address;
        return this;
    }

    public ServerUserAddress setCity(String city) {
        this.city = city;
        return this;
    }

    public ServerUserAddress setFirstName(String firstName) {
        this.firstName = firstName;
        return this;
    }

    public ServerUserAddress setHouseNumber(String houseNumber) {
        this.houseNumber = houseNumber;
        return this;
    }

    public ServerUserAddress setHouseNumber_ext(String houseNumber_ext) {
        this.houseNumber_ext = houseNumber_ext;
        return this;
    }

    public ServerUserAddress setIsoCountryCode(String isoCountryCode) {
        this.isoCountryCode = isoCountryCode;
        return this;
    }

    public ServerUserAddress setLastName(String lastName) {
        this.lastName = lastName;
        return this;
    }

    public ServerUserAddress setLatitude(Double latitude) {
        this.latitude = latitude;
        return this;
    }

    public ServerUserAddress setLongitude(Double longitude) {
        this.longitude = longitude;
        return this;
    }

    public ServerUserAddress setName(String name) {
        this.name = name;
        return this;
    }

    public ServerUserAddress setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    public ServerUserAddress setPostCode(String postCode) {
        this.postCode = postCode;
        return this;
    }

    public ServerUserAddress setTitle(String title) {
        this.title = title;
        return this;
    }

    public ServerUserAddress setTypeId(Integer typeId) {
        this.typeId = typeId;
        return this;
    }

    /**
     * Starts an address with only its name set; every other field stays null and verified stays
     * false.
     */
    public ServerUserAddress(String name) {
        this.name = name;
    }

}
