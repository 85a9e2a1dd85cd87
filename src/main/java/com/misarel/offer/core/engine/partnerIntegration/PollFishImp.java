/*
 * Sets up the Pollfish survey SDK for one Activity and carries its callbacks. The constructor
 * calls initPollfish, which builds a user profile and SDK parameters and hands the parameters to
 * Pollfish.initWith with the stored Activity. The class implements the listener interfaces for
 * survey received, completed, unavailable, opened, closed, user not eligible and user rejected.
 * Each of those methods only writes a log line. resumePollFish runs initPollfish again only when
 * Pollfish reports that it is not present.
 */
package com.misarel.offer.core.engine.partnerIntegration;

import android.app.Activity;
import android.util.Log;

import com.pollfish.Pollfish;
import com.pollfish.builder.Params;
import com.pollfish.builder.UserProperties;
import com.pollfish.callback.PollfishClosedListener;
import com.pollfish.callback.PollfishOpenedListener;
import com.pollfish.callback.PollfishSurveyCompletedListener;
import com.pollfish.callback.PollfishSurveyNotAvailableListener;
import com.pollfish.callback.PollfishSurveyReceivedListener;
import com.pollfish.callback.PollfishUserNotEligibleListener;
import com.pollfish.callback.PollfishUserRejectedSurveyListener;
import com.pollfish.callback.SurveyInfo;

public class PollFishImp implements  PollfishSurveyCompletedListener, PollfishOpenedListener, PollfishClosedListener, PollfishSurveyReceivedListener, PollfishSurveyNotAvailableListener, PollfishUserNotEligibleListener, PollfishUserRejectedSurveyListener {
        private static final String TAG = "PollFishImp" ;


        private Activity activity;
        private UserProperties userProperties;

        public PollFishImp(Activity activity){
            this.activity = activity;
            this.initPollfish();
        }


    /**
     * Each call builds new profile and parameter objects and initializes Pollfish again with the
     * stored Activity.
     */
    public void initPollfish( ) {


        UserProperties  userProperties =  new UserProperties.Builder()
                .gender(UserProperties.Gender.MALE)
                .yearOfBirth(1984)
                .maritalStatus(UserProperties.MaritalStatus.SINGLE)
                .parentalStatus(UserProperties.ParentalStatus.ZERO)
                .educationLevel(UserProperties.EducationLevel.UNIVERSITY)
                .employmentStatus(UserProperties.EmploymentStatus.EMPLOYED_FOR_WAGES)
                .career(UserProperties.Career.TELECOMMUNICATIONS)
                .race(UserProperties.Race.WHITE)
                .income(UserProperties.Income.MIDDLE_I)
                .customAttribute("MY_PARAM", "MY_VALUE")
                .build();


        // The API key goes into the builder's constructor, and the three single-letter options are
        // switched on before build().
        Params params = new Params.Builder("YOUR_POLLFISH_API_KEY")
                .q(true)
                .e(true)
                .n(true)
                .build();

        Pollfish.initWith(activity, params);
    }

        @Override
        public void onPollfishClosed() {

            Log.d(TAG, "onPollfishClosed");
        }

        @Override
        public void onPollfishOpened() {

            Log.d(TAG, "onPollfishOpened");
        }

        @Override
        public void onPollfishSurveyCompleted(SurveyInfo surveyInfo) {

            // Reads four SurveyInfo values (CPA, class, LOI and IR) into one log line; nothing is
            // kept.
            Log.d(TAG, "onPollfishSurveyCompleted with CPA: " + surveyInfo.getSurveyCPA() + " and SurveyClass: " + surveyInfo.getSurveyClass() + " and LOI: " + surveyInfo.getSurveyLOI() + " and IR: " + surveyInfo.getSurveyIR());
        }

        @Override
        public void onPollfishSurveyNotAvailable() {

            Log.d(TAG, "Pollfish Survey Not Available");
        }

        @Override
        public void onPollfishSurveyReceived(SurveyInfo surveyInfo) {


            // Logs the same four SurveyInfo values as on completion, this time when a survey is
            // received.
            Log.d(TAG, "onPollfishSurveyReceived with CPA: " + surveyInfo.getSurveyCPA() + " and SurveyClass: " + surveyInfo.getSurveyClass() + " and LOI: " + surveyInfo.getSurveyLOI() + " and IR: " + surveyInfo.getSurveyIR());
        }

        @Override
        public void onUserNotEligible() {


            Log.d(TAG, "onUserNotEligible");
        }

        @Override
        public void onUserRejectedSurvey() {


            Log.d(TAG, "onUserRejectedSurvey");
        }

        public void resumePollFish (){
            // isPollfishPresent() gates reinitialization, so calls made while the SDK is present
            // do nothing.
            if (!Pollfish.isPollfishPresent()){
                this.initPollfish();
            }

        }

    }
