// Stand-in for the Pollfish survey SDK (not served): shows the surveys a test or the start command fed it.
package com.pollfish;

import android.app.Activity;
import android.app.AlertDialog;

import com.pollfish.builder.Params;
import com.pollfish.callback.SurveyInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Pollfish {

	private static final List<SurveyInfo> surveys = new ArrayList<>();
	private static Activity activity;
	private static Params params;

	private Pollfish() {
	}

	/** The surveys this stand-in serves from now on (none: no survey available). */
	public static synchronized void feed(SurveyInfo... offered) {
		surveys.clear();
		surveys.addAll(Arrays.asList(offered));
	}

	/** Starts the SDK on the activity the surveys are shown over. */
	public static synchronized void initWith(Activity host, Params p) {
		// Only stores the host and params, unlike Pollfish, which also requests a survey from its
		// servers here.
		activity = host;
		params = p;
	}

	/** True when the SDK was started and a survey is available. */
	public static synchronized boolean isPollfishPresent() {
		return activity != null && params != null && !surveys.isEmpty();
	}

	/** Shows the available surveys over the activity the SDK was started on. */
	public static synchronized void show() {
		if (!isPollfishPresent())
			return;
		String[] rows = new String[surveys.size()];
		for (int i = 0; i < rows.length; i++) {
			SurveyInfo s = surveys.get(i);
			rows[i] = s.getSurveyClass() + ": " + s.getSurveyLOI() + " min";
		}
		new AlertDialog.Builder(activity).setTitle("Pollfish").setItems(rows, null).show();
	}
}
