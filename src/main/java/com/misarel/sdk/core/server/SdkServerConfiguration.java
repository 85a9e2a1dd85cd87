/*
 * JSON body describing an SDK registration: its id, partner name, server list and components, the
 * latter read from the "modules" key. getServers copies this configuration's id into each server's
 * sdkId before handing the list out, so callers get servers ready for SdkServer.upsert and
 * getServerId.
 */
package com.misarel.sdk.core.server;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.misarel.mx.java.data.Loggable;
import com.misarel.mx.java.data.LoggableObjectDefaults;
import com.misarel.mx.java.data.RestObject;
import com.misarel.sdk.core.engine.SdkComponent;

import java.util.List;

public class SdkServerConfiguration implements RestObject {
    @JsonProperty
    @Loggable
    private Integer id;
    @JsonProperty
    private Integer registrationId;
    @JsonProperty
    @Loggable
    private String partnerName;
    @JsonProperty
    private List<SdkServer> servers;
    @JsonProperty("modules")
    private List<SdkComponent> components;

    public List<SdkComponent> getComponents() {
        return this.components;
    }

    public Integer getId() {
        return this.id;
    }

    public String getPartnerName() {
        return this.partnerName;
    }

    public Integer getRegistrationId() {
        return this.registrationId;
    }

    /**
     * Overwrites sdkId on each server on every call; returns null when no servers were sent.
     */
    public List<SdkServer> getServers() {
        if (servers != null) {
            for (SdkServer server : servers) {
                server.sdkId = id;
            }
        }
        return servers;
    }

    @Override
    public String toLogString() {
        return LoggableObjectDefaults.toLogString(this);
    }

}
