/*
 * Fetches deeplink targets for a key with an authenticated GET on /deeplink. Jackson reads the
 * response into a Deeplink, a list of Target entries each carrying options, a parameter map and a
 * target string. DeeplinkResponse adapts the exchange callback to the caller's
 * SimpleCallback<Deeplink>.
 */
package com.misarel.shop.core.legacy;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.misarel.mx.java.data.RestObject;
import com.misarel.sdk.androidlib.rest.RestExchange;
import com.misarel.sdk.androidlib.rest.SimpleCallback;

import java.util.List;
import java.util.Map;

import org.springframework.http.HttpMethod;

public class Deeplink implements RestObject {

    @JsonProperty
    List<Target> targets;

    public List<Target> getTargets() {
        return targets;
    }

    /**
     * Builds and executes the request in one chain; the result reaches the caller only through the
     * callback, wrapped in DeeplinkResponse.
     */
    public static void get(String key, SimpleCallback<Deeplink> callback){
        new RestExchange<>(Deeplink.class, "1.0")
                .addPath("/deeplink")
                .setHttpMethod(HttpMethod.GET)
                .addParameter("key", key)
                .setUserAuthentication()
                .setCallback(new DeeplinkResponse(callback))
                .execute();
    }
    
    public static class Target {
        @JsonProperty Integer options;
        @JsonProperty Map<String, Object> parameterMap;
        @JsonProperty String target;

        public Integer getOptions() {
            return options;
        }

        public Map<String, Object> getParameterMap() {
            return parameterMap;
        }

        public String getTarget() {
            return target;
        }
    }

    /**
     * On success it passes the exchange's parsed response body to the caller's callback; on
     * failure it forwards the error object unchanged.
     */
    static class DeeplinkResponse extends SimpleCallback<RestExchange<?, Deeplink>> {
        private final SimpleCallback<Deeplink> callback;

        private DeeplinkResponse(SimpleCallback<Deeplink> callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(RestExchange<?, Deeplink> context) {
            callback.onSuccess(context.getResponseBody());
        }
        @Override
        public void onFailure(Object error){
            callback.onFailure(error);
        }
    }

}
