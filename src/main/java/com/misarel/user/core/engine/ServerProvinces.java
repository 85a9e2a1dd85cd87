/*
 * Wraps user aspects as the provinces of one country, with a creation time and the country's ISO
 * code. Auto-detection is off, so only fields annotated with JsonProperty are mapped.
 */
package com.misarel.user.core.engine;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.misarel.mx.java.data.RestObject;
import com.misarel.user.api.Province;

import java.util.ArrayList;
import java.util.List;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE)
public class ServerProvinces implements RestObject {

    @JsonProperty
    private List<? extends ServerUserAspect> list;

    /**
     * Time of creation of the list
     */
    @JsonProperty
    private Long timestamp;

    @JsonProperty
    private String isoCountryCode;

    public ServerProvinces() {
    }

    /**************** GETTER / SETTER ****************/

    public String getIsoCountryCode() {
        return isoCountryCode;
    }

    /**************** TRANSLATION INTERFACE ****************/

    public List<? extends Province> getProvinces() {

        // A null list comes back as a new empty list, so callers can iterate without a null check.
        return list == null ? new ArrayList<>() : list;
    }

    public ServerProvinces(ServerUserAspectList list) {
        this.timestamp = System.currentTimeMillis();
        this.list = list;
        // The code is the first two characters of the first entry's key, which must be non-null
        // and at least that long; a key of NL-01 gives NL. An empty or null list leaves the code
        // null.
        if(list != null && list.size()>0) {
            this.isoCountryCode = list.get(0).getKey().substring(0, 2);
        }
    }

}
