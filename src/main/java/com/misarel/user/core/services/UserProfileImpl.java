/*
 * Exposes a user profile by reading and writing fields of the wrapped ServerUserProfile, and
 * doubles as its editable clone: every setter changes the wrapped data in place and returns this
 * for chaining. Events and interests are packed as bit flags in a single long, where item index n
 * maps to bit n-1. Interest keys are turned into indices through the ServerInterests
 * configuration. load and save move the whole profile between the wrapper and Sdk configuration,
 * and update re-broadcasts the wrapper's notifications to this object's observers.
 */
package com.misarel.user.core.services;

import androidx.annotation.Nullable;

import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.javalib.data.JavaObserver;
import com.misarel.sdk.javalib.data.ObservableWrapper;
import com.misarel.sdk.javalib.exceptions.SdkException;
import com.misarel.user.api.Gender;
import com.misarel.user.api.Interest;
import com.misarel.user.api.MemberShip;
import com.misarel.user.api.Province;
import com.misarel.user.api.UserAddress;
import com.misarel.user.api.UserAddressClone;
import com.misarel.user.api.UserConsent;
import com.misarel.user.api.UserConsentType;
import com.misarel.user.api.UserEvent;
import com.misarel.user.api.UserProfile;
import com.misarel.user.api.UserProfileClone;
import com.misarel.user.api.UserStatus;
import com.misarel.user.core.engine.ServerInterests;
import com.misarel.user.core.engine.ServerUserProfile;

import java.util.List;
import java.util.Observable;

import org.joda.time.LocalDate;

public class UserProfileImpl extends JavaObserver<UserProfile, ServerUserProfile> implements UserProfile, UserProfileClone {

    UserProfileImpl(ObservableWrapper<ServerUserProfile> wrapper) {
        super(wrapper);
    }

	@Override
	public boolean eventFired(UserEvent userEvent) {
		// A null event set counts as zero, so every event reads as not fired. For example, id 3
		// tests mask 1<<2 = 4, and events 5 (binary 101) gives true.
		Long bf = wrapper.getData().getEvents();
		bf = bf == null ? 0 : bf;
		
		return (bf & (long)1 << (userEvent.getId() - 1)) != 0;
	}

	@Override
	public UserAddress getAddress() {
		// Each call builds a new address view over the same wrapper, so changes made through it
		// land in this profile's data.
		return new UserAddressImpl(wrapper);
	}

	@Override
	public UserAddressClone getAddressClone() {
		return new UserAddressImpl(wrapper).getClone();
	}
	
	@Override
	public LocalDate getBirthDate() {
		return wrapper.getData().getBirthDate();
	}

    @Override
    public UserProfileClone getClone() {
        // The deep-cloned wrapper means setters called on the clone do not alter this profile
        // until the clone is saved.
        return new UserProfileImpl(wrapper.deepClone());
    }

    @Override
	public String getEmail() {
		return wrapper.getData().getEmail();
	}

	@Override
	public Gender getGender() {
		return wrapper.getData().getGender();
	}

	@Override
	public Boolean getInterest(String interestKey) {
		// Any failure, such as an unknown key or missing interest configuration, yields null
		// instead of an exception.
		try {
			ServerInterests interests = Sdk.conf().getProperty(ServerInterests.class);
			Interest i = new InterestsImpl(interests).get(interestKey);
			return wrapper.getData().getInterest(i.getIndex());
		} catch (Exception e) {
			return null;
		}
	}
	
	@Override
	public void getInterestsInto(List<? extends Interest> interests) {

		// Each interest in the caller's list is set active or inactive from bit index-1; a null
		// bitfield clears them all.
		Long bf = wrapper.getData().getInterests();
		bf = bf == null ? 0 : bf;

		for (Interest interest : interests) {
			boolean interestSet = (bf & (long)1 << (interest.getIndex() - 1)) != 0;
			interest.setActive(interestSet);
		}
	}

	@Override
	public MemberShip getMemberShip() {
		return wrapper.getData().getMemberShip();
	}

	@Nullable
    @Override
	public Province getProvince(List<? extends Province> availableProvinces) {

	    // A null region id returns null before the list is searched; a key with no match in the
	    // list also returns null.
	    String key = wrapper.getData().getRegionId();
	    if(key == null) return null;

	    if(availableProvinces != null)
		    for(Province p : availableProvinces)
                if(p.getKey().equals(key)) return p;

		// Not found
	    return null;
	}

    @Override
    public @Nullable String getProvinceKey() {
        return wrapper.getData().getRegionId();
    }

	@Override
	public UserConsent getUserConsent() {
		return new UserConsent(wrapper.getData().getConsent());
	}

	@Nullable
	@Override
	public UserStatus getUserStatus() {
		return UserStatus.get(wrapper.getData().getStatusId());
	}

	@Override
	public String getUsername() {
		return wrapper.getData().getUsername();
	}

    @Override
    public Boolean hasProvince() {
	    String key = getProvinceKey();
        // Only keys longer than three characters count as a province, so a null, empty or short
        // key gives false.
        return key != null && key.length() > 3;
    }

    @Override
    public UserProfileClone load() {
		// Replaces the wrapped data with whatever configuration currently holds, discarding
		// unsaved edits.
		ServerUserProfile data = Sdk.conf().getProperty(ServerUserProfile.class);
		wrapper.setData(data);
	    return this;
    }

	@Override
	public UserProfileClone save() {
        // The profile is stored and then marked persistent in that order.
        Sdk.conf().setProperty(ServerUserProfile.class, wrapper.getData())
                .setPersistent(ServerUserProfile.class);
	    return this;
    }

	@Override
	public UserProfileClone setBirthDate(LocalDate birthDate) {
		ServerUserProfile p = wrapper.getData();
		p.setBirthDate(birthDate);
		return this;
	}

	@Override
	public UserProfileClone setConsent(UserConsent userConsent) {
		wrapper.getData().setConsent(userConsent.getValue());
		return this;
	}

	@Override
	public UserProfileClone setEmail(String email) {
		wrapper.getData().setEmail(email);
		return this;
	}

	@Override
	public UserProfileClone setGender(Gender gender) {
		wrapper.getData().setGender(gender);
		return this;
	}

	@Override
	public UserProfileClone setInterest(String interestKey, boolean value) throws SdkException {
		try {
			ServerInterests interests = Sdk.conf().getProperty(ServerInterests.class);
			Interest i = new InterestsImpl(interests).get(interestKey);
			wrapper.getData().setInterest(i.getIndex(), value);
		} catch (Exception e) {
			throw new SdkException(
					"Cannot set interest with key '" + interestKey + "'");
		}

		return this;
	}
	
	@Override
	public UserProfileClone setInterests(List<? extends Interest> interests) {
		// Starts from zero, so interests missing from the list are cleared. For example, active
		// indices 1 and 3 give bits 0 and 2, value 5.
		long bf = 0;

		for (Interest interest : interests)
			if (interest.isActive()) bf |= (long)1 << (interest.getIndex() - 1);
		
		wrapper.getData().setInterests(bf);
		return this;
	}

	@Override
    public UserProfileClone setProvince(Province province) {
        wrapper.getData().setRegionId(province == null ? null : province.getKey());
        return this;
    }

	@Override
	public UserProfileClone setUsername(String username) {
		wrapper.getData().setUsername(username);
		return this;
	}

	@Override
	public void update(Observable o, Object arg) {
		// setChanged must come first or notifyObservers sends nothing; a null argument is replaced
		// by this profile.
		setChanged();
		notifyObservers(arg == null ? this : arg);
	}

	//
	// Consent Methods
	//
	@Override
	public UserProfileClone setConsent(UserConsentType consent, boolean status) {
	    // Reads the current consent, changes one type, and writes the whole value back through
	    // setConsent.
	    setConsent(getUserConsent().setConsent(consent, status));
        return this;
	}
}
