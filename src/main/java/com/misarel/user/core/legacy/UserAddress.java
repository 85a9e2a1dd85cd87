/*
 * Address record exchanged with the user REST endpoints as JSON through Jackson field annotations,
 * and exposed through the UserAddressClone accessor names. Those names map onto differently named
 * fields: the street name is address, the street number houseNumber, its extension
 * houseNumber_ext, the postcode postCode and the city name city. The interface setters return this
 * for chaining; the other setters return nothing. replaceOrAdd keeps at most one entry per id in a
 * list when it is used for every insert.
 */
package com.misarel.user.core.legacy;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.misarel.mx.java.ObjectOps;
import com.misarel.mx.java.data.RestObject;
import com.misarel.user.api.UserAddressClone;

import java.io.Serializable;
import java.util.List;

public class UserAddress  implements UserAddressClone, Cloneable, Serializable , RestObject {

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Scans for the first entry with an equal id and overwrites it in place, keeping its position;
     * otherwise it appends. E.g. with ids [4, 7], an address with id 7 replaces index 1, while id
     * 9 makes the list [4, 7, 9].
     */
    public static void replaceOrAdd(UserAddress address, List<UserAddress> addresses) {
        for (int i = 0; i < addresses.size(); i++ ) {
            if (ObjectOps.genericEquals(address.id, addresses.get(i).id)) {
                addresses.set(i, address);
                return;
            }
        }
        addresses.add(address);
    }



    @Override
    public String getCityName() {
        return city;
    }

    @Override
    public String getFirstName() {
        return firstName;
    }
    @Override
    public String getLastName() {
        return lastName;
    }

    @Override
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Serialized by Jackson under these field names.
     */
    @JsonProperty private String firstName,
                                 lastName,
                                 phoneNumber,
                                 address,
                                 houseNumber,
                                 houseNumber_ext,
                                 city,
                                 isoCountryCode,
                                 postCode;
    @JsonProperty private Double latitude,
                                 longitude;
    /**
     * A null id marks an address not yet stored on the server; MisarelUser.updateUserAddress POSTs
     * such an address and PUTs one that has an id.
     */
    @JsonProperty private Integer id,
                                 userId,
                                 typeId;
    @JsonProperty private String  name,
                                  title;
    @JsonProperty private boolean verified;

    @Override
    public String getPostcode() {
        return postCode;
    }
    @Override
    public String getStreetName() {
        return address;
    }
    @Override
    public String getStreetNumber() {
        return houseNumber;
    }

    @Override
    public String getStreetNumberExt() {
        return houseNumber_ext;
    }

    public boolean getVerified() {
        return verified;
    }

    /**
     * Exact, case-sensitive match; false when no country code is set.
     */
    public boolean isCountry(String isoCode) {
        return isoCountryCode != null && isoCountryCode.equals(isoCode);
    }

    public String getIsoCountryCode() { return isoCountryCode; }

    public void setIsoCountryCode(String isoCountryCode) { this.isoCountryCode = isoCountryCode; }

    /**
     * Field-by-field copy from Object.clone. The fields are strings, boxed numbers and a boolean,
     * so the copy shares no mutable state. Any exception yields null.
     */
    @Override
    public UserAddress clone() {
        try {
            return (UserAddress) super.clone();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public UserAddress setCityName(String val) {
        city = val;
        return this;
    }

    @Override
    public UserAddress setFirstName(String val) {
        firstName = val;
        return this;
    }

    @Override
    public UserAddress setLastName(String val) {
        lastName = val;
        return this;
    }

    @Override
    public UserAddress setPhoneNumber(String val) {
        phoneNumber = val;
        return this;
    }

    @Override
    public UserAddress setPostcode(String val) {
        postCode = val;
        return this;
    }

    @Override
    public UserAddress setStreetName(String val) {
        address = val;
        return this;
    }

    @Override
    public UserAddress setStreetNumber(String val) {
        houseNumber = val;
        return this;
    }

    @Override
    public UserAddress setStreetNumberExt(String val) {
        houseNumber_ext = val;
        return this;
    }

    @Override
    public UserAddressClone getClone() {
        return null;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public boolean isVerified() {
        return verified;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }
    public Integer getId() {
        return id;
    }
}
