package com.misarel.content.core.schedules.filters;

import android.location.Location;

import com.misarel.content.core.schedules.model.ScheduleCache;
import com.misarel.sdk.androidlib.services.LocationService;
import com.misarel.sdk.androidlib.services.NetworkState;
import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.api.SdkTime;

import java.util.ArrayList;
import java.util.List;

public class ScheduleFilter {
	// We look ahead by an hour by default for MISAREL schedules
	private static final long MISAREL_LOOK_AHEAD_TIME = 1000*60*60;
	
	// We look ahead by a minute for programmatic schedules
	private static final long PROGRAMMATIC_LOOK_AHEAD_TIME = 1000*60;

	// Divide the accuracy radius by a factor of 2 for prediction queries
	private static final double RADIUS_FACTOR = 2;

	// Add a fixed margin of two km to the accuracy radius for prediction queries
	private static final double RADIUS_MARGIN = 2;

	List<String> parameters = new ArrayList<String>();

	/**
	 * Create query parameters for schedule table
	 */
	public ScheduleFilter(Integer type, SdkTime time, Location location,
			boolean cached, boolean predict, boolean forwardScroll) {

		// Skip location for low accuracy fixes
		Double accuracy = null;

		if (location != null && location.hasAccuracy()) {
			// The accuracy is turned from metres to kilometres. A fix worse than 500 m drops both
			// the location and the margin.
			accuracy = location.getAccuracy() / 1000.0;

			if (accuracy > 0.5) {
				accuracy = null;
				location = null;
			}
		}

		// The order of these values must match the positional placeholders in
		// ScheduleQueries.queryArguments, one for each column from _UNIXTIME to
		// _SCHEDULETIMESTAMP.
		parameters.add(Long.toString(time.getServerTimeMillis()));
		parameters.add(Long.toString(time.getLocalizedServerTimeMillis()));
		parameters
				.add(predict ? Long
						.toString(type != null && type != 1 ? PROGRAMMATIC_LOOK_AHEAD_TIME
								: MISAREL_LOOK_AHEAD_TIME) : "0");
		parameters.add(location == null ? "0" : Double.toString(Math
				.sin(Math.toRadians(location.getLatitude()))));
		parameters.add(location == null ? "0" : Double.toString(Math
				.cos(Math.toRadians(location.getLatitude()))));
		parameters.add(location == null ? "0" : Double.toString(Math
				.sin(Math.toRadians(location.getLongitude()))));
		parameters.add(location == null ? "0" : Double.toString(Math
				.cos(Math.toRadians(location.getLongitude()))));
		// This is the sine of the angular radius in radians. For example, predicting with 0.1 km
		// gives (0.1 + 2) / 2 / EARTH_RADIUS.
		parameters.add(accuracy == null ? "0" : Double.toString(Math
				.sin((accuracy + (predict ? RADIUS_MARGIN : 0))
						/ (predict ? RADIUS_FACTOR : 1)
						/ LocationService.EARTH_RADIUS)));
		// The default is "1" because cos(0) is 1, so a missing accuracy acts as a zero radius.
		parameters.add(accuracy == null ? "1" : Double.toString(Math
				.cos((accuracy + (predict ? RADIUS_MARGIN : 0))
						/ (predict ? RADIUS_FACTOR : 1)
						/ LocationService.EARTH_RADIUS)));
		// This binds to _FACTOR, and the SQL location check needs it above zero.
		parameters.add(location == null ? "0" : "1");
		parameters.add(cached ? "1" : "0");
		parameters.add(type == null ? "0" : type.toString());

		int cost = 0;

		NetworkState connection = Sdk.env().getConnectionState();

		// Mode bits: 32 forward scrolling, 4 unmetered network, 2 metered network
		if (forwardScroll)
			cost |= 32;

		switch (connection) {
		case UNMETERED:
			cost |= 4;
			break;
		case METERED:
			cost |= 2;
			break;
		default:
			break;
		}

		// This is the _MODE bit set. The SQL tests the values 32 and 6 against it.
		parameters.add(String.valueOf(cost));

		parameters.add(Long.toString(ScheduleCache.get().getDownloadTimestamp()));
	}

	public String[] getParameters() {

		return parameters.toArray(new String[0]);
	}

	/**
	 * The value is appended after every constructor parameter, so it fills the trailing LIMIT
	 * placeholder. Call this at most once.
	 */
	public ScheduleFilter setMaxRecordCount(int max) {

		parameters.add(Integer.toString(max));

		return this;
	}
}
