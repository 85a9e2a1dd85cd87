/*
 * Fetches the Play install referrer at construction, records the outcome on an APM child span, and
 * stores the referrer and any UTM campaign tags in the SDK configuration. The constructor opens an
 * InstallReferrerClient connection. On success, its listener reads ReferrerDetails and passes them
 * to retrieveReferrerDetails. That method parses UTM parameters through getUtmTags before saving
 * the raw referrer. Connection failures mark the span as failed, and endConnection releases the
 * client when the caller invokes it.
 */
package com.misarel.onboarding.core.engine.utils;

import android.content.Context;
import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.misarel.mx.java.apm.ApmChildSpan;
import com.misarel.mx.java.apm.ApmTag;
import com.misarel.mx.java.apm.ApmTopSpan;
import com.misarel.onboarding.api.OnboardingProperties;
import com.misarel.sdk.androidlib.rest.UtmTags;
import com.misarel.sdk.api.Sdk;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class InstallReferrerRetriever
{
    private InstallReferrerClient referrerClient;
    private Context context;
    /**
     * A child span of the caller's top span, named after this class; the outcomes of the referrer
     * lookup are reported on it.
     */
    ApmChildSpan span;

    public InstallReferrerRetriever(Context context, ApmTopSpan apmTopSpan)
    {
        this.context = context;
        this.span = apmTopSpan.addSpan(this.getClass().getSimpleName());
        referrerClient = InstallReferrerClient.newBuilder(context).build();
        // The connection completes asynchronously, so results arrive in this listener rather than
        // by the time the constructor returns.
        referrerClient.startConnection(new InstallReferrerStateListener()
        {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode)
            {
                // Response codes other than the three handled here leave the span without a
                // success or failure.
                switch (responseCode)
                {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        try
                        {
                            ReferrerDetails response = referrerClient.getInstallReferrer();

                            retrieveReferrerDetails(response);
                        }
                        catch (RemoteException e)
                        {
                            // A failed read only tags the span and prints the stack trace; nothing
                            // is stored in configuration.
                            span.addTag(
                                    ApmTag.MESSAGE,
                                    "Failed to create ReferrerDetails response ");
                            e.printStackTrace();
                        }

                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        span.failure("Something went wrong", ApmTag.message("FEATURE_NOT_SUPPORTED"));
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        span.failure("Something went wrong", ApmTag.message("SERVICE_UNAVAILABLE"));
                        break;
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected()
            {
                // Runs if the referrer service drops the connection, and records that as a span
                // failure.
                span.failure("Something went wrong", ApmTag.message("onInstallReferrerServiceDisconnected"));
            }
        });
    }

    /**
     * Copies each of the five utm_ keys found in the referrer query into a UtmTags object.
     * validParams counts them so the property is written only when at least one key is present.
     * For example, a referrer of utm_source=a&utm_medium=b sets two fields and stores the tags.
     * One with no utm_ keys leaves any earlier UTM_TAGS value as it was.
     */
    private  void getUtmTags(String receivedReferrerParam){
        int validParams=0;
        final UtmTags utmTags;

        utmTags = new UtmTags();

        try
        {
            final Map<String, String> params = UrlOps.queryToHashMap(receivedReferrerParam);

            if (params.containsKey("utm_source"))
            {
                ++validParams;
                utmTags.setUtmSource(params.get("utm_source"));
            }

            if (params.containsKey("utm_medium"))
            {
                ++validParams;
                utmTags.setUtmMedium(params.get("utm_medium"));
            }

            if (params.containsKey("utm_campaign"))
            {
                ++validParams;
                utmTags.setUtmCampaign(params.get("utm_campaign"));
            }

            if (params.containsKey("utm_term"))
            {
                ++validParams;
                utmTags.setUtmTerm(params.get("utm_term"));
            }

            if (params.containsKey("utm_content"))
            {
                ++validParams;
                utmTags.setUtmContent(params.get("utm_content"));
            }

            if (validParams != 0)
            {
                Sdk.conf().setProperty(OnboardingProperties.UTM_TAGS, utmTags);
            }
        }
        catch (UnsupportedEncodingException e)
        {
            // A decoding failure is printed and no tags are stored, and the method returns
            // normally.
            e.printStackTrace();
        }

    }

    public void endConnection()
    {
        referrerClient.endConnection();
    }

    public void retrieveReferrerDetails(ReferrerDetails response)
    {
        String referrerUrl = response.getInstallReferrer();
        response.getInstallVersion();
        response.getReferrerClickTimestampSeconds();
        response.getInstallBeginTimestampSeconds();
        response.getGooglePlayInstantParam();

        span.addTag(ApmTag.MESSAGE, "getInstallReferrer: " + referrerUrl);

        // Tags are parsed before the raw referrer is saved. The span is marked a success only
        // after both configuration writes.
        getUtmTags(referrerUrl);
        Sdk.conf().setProperty(OnboardingProperties.INSTALL_REFERRER_URL, referrerUrl);

        span.success("Everything went fine", ApmTag.message("This is what happened"));
    }

}
