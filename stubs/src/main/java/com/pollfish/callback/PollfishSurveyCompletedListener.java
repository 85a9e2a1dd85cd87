// Stand-in for the Pollfish survey SDK (not served): survey event listener.
package com.pollfish.callback;

public interface PollfishSurveyCompletedListener {
	void onPollfishSurveyCompleted(SurveyInfo surveyInfo);
}
