/*
 * Stores the home UI settings an app passes through chained setters, each returning this.
 * HomeUiModule exposes them to the screens: the FAQ and terms URLs feed the settings links, and
 * the offerwall state decides whether the home tab shows surveys and offers cards.
 */
package com.misarel.homeui.core.services;

import com.misarel.homeui.api.HomeUiConfiguration;
import com.misarel.sdk.javalib.init.SdkServiceProvider;

@SdkServiceProvider
public class HomeUiConfigurationImpl implements HomeUiConfiguration {
    String termsAndConditionsUrl = "";
    String faqUrl = "";
    String referralMessage = "";
    /**
     * This default keeps the surveys and offers cards off the home tab.
     */
    OfferwallState offerwallState = OfferwallState.USER_PROFILE_ONLY;

    public String getTermsAndConditionsUrl() {
        return termsAndConditionsUrl;
    }

    public String getFaqUrl() {
        return faqUrl;
    }

    public String getReferralMessage() {
        return referralMessage;
    }

    public OfferwallState getOfferwallState() {
        return offerwallState;
    }

    @Override
    public HomeUiConfiguration setTermsAndAgreementLink(String url) {
        // Stored as the terms URL that the settings About entry opens.
        termsAndConditionsUrl = url;
        return this;
    }

    @Override
    public HomeUiConfiguration setFaqUrl(String url) {
        faqUrl = url;
        return this;
    }

    @Override
    public HomeUiConfiguration setReferralMessage(String message) {
        referralMessage = message;
        return this;
    }

    @Override
    public HomeUiConfiguration setOfferwall(OfferwallState state) {
        offerwallState = state;
        return this;
    }
}
