/*
 * Presents a server address record through the UserAddress getters and the chainable
 * UserAddressClone setters. Each setter writes straight into the wrapped ServerUserAddress. A live
 * instance observes the profile wrapper: on each profile update it switches to the primary address
 * and passes the change to its own observers. getClone() builds a detached instance over a deep
 * copy, so edits to it leave the observed record alone. compareTo only tests whether eight fields
 * are equal.
 */
package com.misarel.user.core.services;

import com.misarel.sdk.javalib.data.DeepCloneable;
import com.misarel.sdk.javalib.data.JavaObserver;
import com.misarel.sdk.javalib.data.ObservableWrapper;
import com.misarel.user.api.UserAddress;
import com.misarel.user.api.UserAddressClone;
import com.misarel.user.core.engine.ServerUserAddress;
import com.misarel.user.core.engine.ServerUserProfile;

import java.util.Observable;

public class UserAddressImpl extends JavaObserver<UserAddress,ServerUserProfile> implements UserAddress, UserAddressClone, DeepCloneable, Comparable<UserAddressClone> {
    /**
     * Every getter and setter goes through this record; profile updates replace it.
     */
    private ServerUserAddress userAddress;

    UserAddressImpl(ServerUserAddress userAddress) {
        // Detached form, used by getClone, which hands no wrapper to JavaObserver.
        super(null);
        this.userAddress = userAddress;
    }

    UserAddressImpl(ObservableWrapper<ServerUserProfile> serverUserProfileObservableWrapper) {
        this(serverUserProfileObservableWrapper, null);
    }

    UserAddressImpl(ObservableWrapper<ServerUserProfile> serverUserProfileObservableWrapper, String name) {
        super(serverUserProfileObservableWrapper);
        // The first address is looked up by name (null in the one-argument form), while later
        // updates switch to getPrimaryAddress().
        userAddress = serverUserProfileObservableWrapper.getData().getAddress(name);
    }

    @Override
    public UserAddressClone getClone() {
        // Wraps a deep clone, so the clone's setters leave this instance's record unchanged.
        return new UserAddressImpl((ServerUserAddress)userAddress.deepClone());
    }

    @Override
    public String getFirstName() {
        return userAddress.getFirstName();
    }

    @Override
    public String getLastName() {
        return userAddress.getLastName();
    }

    @Override
    public Integer getId() {
        return userAddress.getId();
    }

    @Override
    public String getStreetName() {
        // The street name is the record's address field; the number and its extension are kept in
        // separate fields.
        return userAddress.getAddress();
    }

    @Override
    public String getCityName() {
        return userAddress.getCity();
    }

    @Override
    public UserAddressClone setFirstName(String firstName) {
        userAddress.setFirstName(firstName);
        return this;
    }

    @Override
    public UserAddressClone setLastName(String lastName) {
        userAddress.setLastName(lastName);
        return this;
    }

    @Override
    public UserAddressClone setPostcode(String postcode) {
        userAddress.setPostCode(postcode);
        return this;
    }

    @Override
    public UserAddressClone setPhoneNumber(String phoneNumber) {
        userAddress.setPhoneNumber(phoneNumber);
        return this;
    }

    @Override
    public UserAddressClone setStreetName(String streetName) {
        userAddress.setAddress(streetName);
        return this;
    }

    @Override
    public UserAddressClone setStreetNumber(String number) {
        userAddress.setHouseNumber(number);
        return this;
    }

    @Override
    public UserAddressClone setStreetNumberExt(String ex) {
        userAddress.setHouseNumber_ext(ex);
        return this;
    }

    @Override
    public boolean isVerified() {
        return userAddress.isVerified();
    }

    @Override
    public String getStreetNumber() {
        return userAddress.getHouseNumber();
    }
    @Override
    public String getStreetNumberExt() {
        return userAddress.getHouseNumber_ext();
    }

    @Override
    public String getPostcode() {
        return userAddress.getPostCode();
    }

    @Override
    public UserAddressClone setCityName(String cityName) {
        userAddress.setCity(cityName);
        return this;
    }

    @Override
    public String getPhoneNumber() {
        return userAddress.getPhoneNumber();
    }

    @Override
    public void update(Observable observable, Object object) {
        if (object != null)
            userAddress = ((ServerUserProfile)object).getPrimaryAddress();
        // java.util.Observable notifies no one unless setChanged is called first.
        setChanged();
        // Notifies with this wrapper only when the update has no payload, otherwise with the raw
        // server address. In the null case the current address is kept.
        notifyObservers(object == null ? this : userAddress);
    }

    public ServerUserAddress getServerUserAddress() {
        // Returns the wrapped record itself, not a copy.
        return userAddress;
    }

    private static boolean compareString(String a1, String a2) {
        // Null counts as empty, so null and "" are equal while null and "A" are not.
        if(a1 == null) a1 = "";
        if(a2 == null) a2 = "";
        return a1.equals(a2);
    }

    @Override
    public int compareTo(UserAddressClone serverUserAddress) {
        // Returns -1 at the first differing field and 0 when all eight match, never 1, so it tests
        // equality rather than giving an order. The id and the verified flag are not compared.
        if(!compareString(getFirstName(), serverUserAddress.getFirstName()))
            return -1;
        if(!compareString(getLastName(), serverUserAddress.getLastName()))
            return -1;
        if(!compareString(getStreetName(), serverUserAddress.getStreetName()))
            return -1;
        if(!compareString(getStreetNumber(), serverUserAddress.getStreetNumber()))
            return -1;
        if(!compareString(getStreetNumberExt(), serverUserAddress.getStreetNumberExt()))
            return -1;

        if(!compareString(getCityName(), serverUserAddress.getCityName()))
            return -1;
        if(!compareString(getPostcode(), serverUserAddress.getPostcode()))
            return -1;
        if(!compareString(getPhoneNumber(), serverUserAddress.getPhoneNumber()))
            return -1;
        return 0;
    }
}
