/*
 * Holds user aspects as a list of interests plus a creation time; the list-taking constructor
 * stamps the current time, while the no-arg one leaves both fields for JSON to fill.
 */
package com.misarel.user.core.engine;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.misarel.mx.java.data.RestObject;
import com.misarel.user.api.Interest;

import java.util.List;

public class ServerInterests implements RestObject {

    @JsonProperty
    List<ServerUserAspect> list;

    /**
     * Time of creation of the list
     */
    @JsonProperty
    private Long timestamp;

    public ServerInterests() {
    }

    /**************** TRANSLATION INTERFACE ****************/

    public List<? extends Interest> getInterests() {
        // Returns the stored list itself, which is null if never set.
        return list;
    }

    public ServerInterests(ServerUserAspectList list) {
        this.timestamp = System.currentTimeMillis();
        this.list = list;
    }

}
