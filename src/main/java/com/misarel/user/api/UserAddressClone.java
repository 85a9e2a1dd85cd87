/*
 * Editable user address without the id or verified flag, the form that uploadUserAddress in
 * UserService accepts. Every setter returns a UserAddressClone so edits chain, and getClone
 * returns a further clone.
 */
package com.misarel.user.api;

public interface UserAddressClone {

    String getFirstName();

    String getLastName();

    String getStreetName();

    String getStreetNumberExt();

    String getStreetNumber();

    String getPostcode();

    String getCityName();

    String getPhoneNumber();

    /**
     * Chaining example: clone.setFirstName(a).setLastName(b).setPostcode(c) before passing the
     * result on to upload.
     */
    UserAddressClone setFirstName(String fisrtName);

    UserAddressClone setLastName(String lastName);

    UserAddressClone setStreetName(String streetName);

    UserAddressClone setStreetNumberExt(String streetNumberExt);

    UserAddressClone setStreetNumber(String streetNumber);

    UserAddressClone setPostcode(String postCode);

    UserAddressClone setCityName(String cityName);

    UserAddressClone setPhoneNumber(String phoneNumber);

    UserAddressClone getClone();

}
