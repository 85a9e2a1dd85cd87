package com.misarel.sdk.androidlib.services;

import android.app.Application;
import android.content.Context;
import android.location.Location;

import androidx.annotation.Nullable;

import com.misarel.mx.java.elements.primitive.Action1;

import java.util.HashMap;
import java.util.Map;

public class LocationService {
	private static Context context;

	/**
	 * 30 min x 60 s x 1000 ms = 1,800,000 ms.
	 */
	static final long MAX_LOCATION_AGE = 30 * 60 * 1000; // 30 minutes
	/**
	 * Kilometres; compared against accuracy in metres after multiplying by 1000, so the limit is
	 * 500 m.
	 */
	public static final double MAX_LOCATION_ERROR = 0.5;

	static final double NEW_LOCATION_TRIGGERDISTANCE = 0.25;

	/**
	 * Get the distance from the current location.
	 * @param longitude
	 * @param latitude
	 * @param timestamp
	 *            The current location must not be older than this timestamp
	 * @return distance in km
	 */
	public static synchronized Double getDistance(Double longitude, Double latitude, Long timestamp) {
		if (longitude == null || latitude == null) {
			return null;
		}

		Location currentLocation = LocationService.currentLocation;

		if (currentLocation == null) {
			return null;
		}

		// A fix taken before the given timestamp counts as too old and gives null.
		if (timestamp != null && currentLocation.getTime() < timestamp) {
			return null;
		}

		// Fixes without an accuracy value are accepted; only a known error above 500 m is
		// rejected.
		if (currentLocation.hasAccuracy() && currentLocation.getAccuracy() > (MAX_LOCATION_ERROR * 1000d)) {

			return null;
		}

		Location objectLocation = new Location("");//providerName is unnecessary

		objectLocation.setLatitude(latitude);
		objectLocation.setLongitude(longitude);

		// distanceTo yields metres; dividing by 1000 gives km, e.g. 2500 m -> 2.5.
		return currentLocation.distanceTo(objectLocation) / 1000d;
	}

	public static void initialize(Application application) {
		context = application;

		if (singleton == null) {
			singleton = new LocationService();
		}
	}

	/**
	 * Set a new location.
	 * @param newLocation
	 *            may be null to clear the current location
	 * @return distance in km, or null if newLocation is null
	 */
	public static synchronized Double setCurrentLocation(Location newLocation) {
		Double distance = null;

		Location oldLocation = currentLocation;
		currentLocation = newLocation;

		if (newLocation != null) {

			if (oldLocation == null) {
				// Sentinel distance for the first fix, large enough to exceed any movement
				// threshold.
				distance = 99999d;
			} else {

				distance = newLocation.distanceTo(oldLocation) / 1000d;

			}

			// Listeners hear of a fix that moved beyond the trigger distance, so always of the first.
			if (distance > NEW_LOCATION_TRIGGERDISTANCE) {
				for (Action1<Location> listener : listeners.values())
					listener.invoke(newLocation);
			}
		}

		return distance;
	}

	@Nullable
	public static synchronized Location getCurrentLocation() {
		return getCurrentLocation(MAX_LOCATION_AGE);
	}

	@Nullable
	public static synchronized Location getCurrentLocation(Long maxAge) {
		if (maxAge != null) {
			// A null maxAge skips the age check entirely and returns the stored location as is,
			// even null.
			if (currentLocation == null || currentLocation.getTime() < System.currentTimeMillis() - maxAge) {

				return null;
			}
		}

		return currentLocation;
	}

	/**
	 * Get location that is at least as good as location with maximum age and error.
	 * @param maxLocationAgeMinutes
	 * @param maxLocationErrorKm
	 * @return location or null
	 */
	public static synchronized Location getCurrentLocation(long maxLocationAgeMinutes, double maxLocationErrorKm) {
		// Example: 15 minutes -> 15 x 60 x 1000 = 900,000 ms.
		long maxAge = maxLocationAgeMinutes * 60 * 1000; // minutes to ms

		if (currentLocation == null || currentLocation.getTime() < System.currentTimeMillis() - maxAge) {

			return null;
		}

		if (currentLocation.hasAccuracy() && currentLocation.getAccuracy() > (maxLocationErrorKm * 1000d)) {

			return null;
		}

		return currentLocation;
	}

	public static void addListener(Class<?> classObject, Action1<Location> locationListener) {
		// One listener per class; adding again for the same class replaces the earlier one.
		listeners.put(classObject, locationListener);
	}

	public static final Double EARTH_RADIUS = 6371d;
	private static Map<Class<?>, Action1<Location>> listeners = new HashMap<>();
	private static LocationService singleton;

	private static Location currentLocation;
}
