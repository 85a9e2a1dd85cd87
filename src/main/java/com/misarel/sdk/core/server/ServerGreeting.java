/*
 * Asks the current server for its greeting over a guest-authenticated GET and reports the answer
 * as a long toast. The JSON fields are filled from the response body; only server and version are
 * shown, with a fixed name used when the server sends none. On failure the toast shows the URI
 * built from ServerList.get() and says the server is down.
 */
package com.misarel.sdk.core.server;

import android.widget.Toast;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.misarel.mx.java.data.Loggable;
import com.misarel.mx.java.data.LoggableObjectDefaults;
import com.misarel.mx.java.data.RestObject;
import com.misarel.sdk.androidlib.rest.RestExchange;
import com.misarel.sdk.androidlib.rest.SimpleCallback;
import com.misarel.sdk.api.Sdk;

import org.springframework.http.HttpMethod;

public class ServerGreeting implements RestObject {

    @JsonProperty
    @Loggable
    public String server;

    @JsonProperty
    public String version;

    @JsonProperty
    public String content;

    @JsonProperty
    public Integer count;

    /**
     * Make a simple check to greet the server and present the server and version names
     */
    public static void showServer() {
        // The request runs asynchronously; the callback decides which toast to show once the
        // exchange completes.
        new RestExchange<>(ServerGreeting.class)
                .setGuestAuthentication()
                .addPath("/greeting")
                .setHttpMethod(HttpMethod.GET)
                .setCallback(new SimpleCallback<RestExchange<?, ServerGreeting>>() {
                    @Override
                    public void invoke(RestExchange<?, ServerGreeting> response) {
                        if (response.isSuccessful()) {
                            ServerGreeting greeting = response.getResponseBody();
                            // Supplies a display name when the greeting omits the server field.
                            if (greeting.server == null) {
                                greeting.server = "Beta Production Server";
                            }
                            Sdk.env().toast("Connected to " + greeting.server + "\nVersion " + greeting.version, Toast.LENGTH_LONG);
                        } else {
                            // Shows the address that was tried, built from ServerList.get()'s URI
                            // builder.
                            Sdk.env().toast(ServerList.get().getUriBuilder().build().toUriString() + ":\nServer is down", Toast.LENGTH_LONG);
                        }
                    }
                }).execute();
    }

    @Override
    public String toLogString() {
        return LoggableObjectDefaults.toLogString(this);
    }
}
