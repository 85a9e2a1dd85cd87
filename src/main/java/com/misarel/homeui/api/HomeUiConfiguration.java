package com.misarel.homeui.api;

import com.misarel.sdk.javalib.api.SdkPublicService;
import com.misarel.sdk.javalib.configuration.SdkModuleConfiguration;
import com.misarel.sdk.javalib.init.SdkAllowAccessBeforeInit;
import com.misarel.sdk.javalib.init.SdkService;

/**
 * <p>
 * The HomeUiConfiguration allows setting configuration options
 * for the HomeUiService in a standardized way.
 * </p>
 *
 * <p>
 * Every setter returns the configuration itself, so calls can be chained.
 * </p>
 */
@SdkAllowAccessBeforeInit
@SdkService
public interface HomeUiConfiguration extends SdkModuleConfiguration, SdkPublicService {

    /**
     * Which cards the home tab offers.
     */
    enum OfferwallState {
        /** The user profile card only, no survey or offer-wall cards. */
        USER_PROFILE_ONLY,
        /** The user profile card and the survey and offer-wall cards. */
        SURVEYS_AND_OFFERS
    }

    /**
     * Link to the Terms &amp; Agreement document.
     */
    HomeUiConfiguration setTermsAndAgreementLink(String URL);

    /**
     * Link to the FAQ page of the settings menu.
     */
    HomeUiConfiguration setFaqUrl(String URL);

    /**
     * Message sent with the referral link when the user shares the app.
     */
    HomeUiConfiguration setReferralMessage(String message);

    /**
     * Choose which offer-wall cards the home tab shows.
     */
    HomeUiConfiguration setOfferwall(OfferwallState state);
}
