/*
 * Stored user address with an id and a verified flag; getClone yields an editable
 * UserAddressClone, which compareTo also takes.
 */
package com.misarel.user.api;

public interface UserAddress {

    Integer getId();

    String getFirstName();

    String getLastName();

    String getStreetName();

    String getStreetNumberExt();

    String getStreetNumber();

    String getPostcode();

    String getCityName();

    String getPhoneNumber();

    boolean isVerified();

    UserAddressClone getClone();

    int compareTo(UserAddressClone address);

}
