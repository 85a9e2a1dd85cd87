/*
 * Shared JSON-mapped base for province and interest entries. It carries the text, key, sort, type
 * id and icon read from the server. getKey is the value that the list lookups in InterestsImpl and
 * ProvincesImpl match on.
 */
package com.misarel.user.core.services;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.misarel.mx.java.data.RestObject;
import com.misarel.sdk.androidlib.multimedia.MultiMediaFile;
import com.misarel.user.api.Interest;
import com.misarel.user.api.Province;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public abstract class UserAspectImpl implements RestObject, Province, Interest
{
    @JsonProperty private String text;
    @JsonProperty private String key;
    @JsonProperty private Integer sort;
    @JsonProperty private Integer typeId;
    @JsonProperty private MultiMediaFile icon;

    @Override
    public MultiMediaFile getIcon() {
        return icon;
    }

    @Override
    public String getKey() {
        return key;
    }

    /**
     * Not part of the implemented interfaces. It may be null if the server sent no sort value.
     */
    public Integer getSort() {
        return sort;
    }

    @Override
    public String getText() {
        return text;
    }
}
